package com.pritedex.purchase.util;

/**
 * The outcome of an in-app billing operation; its message is what IabException reads.
 */
public class IabResult {
    String mMessage;

    public IabResult(int response, String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
