// Stand-in for the LoopMe SDK: why a load failed.
package com.loopme.common;

public class LoopMeError {

    private final String mMessage;

    public LoopMeError(String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
