/*
 * Posted by the player's previous button, with -1 and the current list position as text, when
 * "currentactivity" is not "MainActivity".
 */
package com.priberia.telugufmradiosongs;

public class Favariteprivies_Bus {

    int mResult;
    String mResultValue;

    Favariteprivies_Bus(int Result, String ResultValue) {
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
