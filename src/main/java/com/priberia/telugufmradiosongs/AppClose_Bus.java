/*
 * Carries an int result code and a string value, both set in the package-private constructor and
 * read back through two getters.
 */
package com.priberia.telugufmradiosongs;

public class AppClose_Bus {

    int mResult;
    String mResultValue;

    AppClose_Bus(int Result, String ResultValue) {
        this.mResult = Result;
        this.mResultValue = ResultValue;
    }


    public int getResult() {
        return mResult;
    }

    public String getResultValue() {
        return mResultValue;
    }
}
