// Stand-in for the Audience Network SDK: why a load failed.
package com.facebook.ads;

/**
 * This stub keeps only a message; Audience Network's AdError also carries an error code.
 */
public class AdError {

    private final String mErrorMessage;

    AdError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
