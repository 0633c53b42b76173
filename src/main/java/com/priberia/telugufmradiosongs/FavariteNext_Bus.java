/*
 * Posted by the player's next button, with -1 and the current list position as text, when
 * "currentactivity" is not "MainActivity".
 */
package com.priberia.telugufmradiosongs;

public class FavariteNext_Bus {

    int mResult;
    String mResultValue;

    FavariteNext_Bus(int Result, String ResultValue) {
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
