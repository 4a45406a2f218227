// Stand-in for the IronSource SDK: why a show failed.
package com.ironsource.mediationsdk.logger;

/**
 * This stub keeps only a message; IronSource's error also carries an error code.
 */
public class IronSourceError {

    private final String mErrorMessage;

    public IronSourceError(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }
}
