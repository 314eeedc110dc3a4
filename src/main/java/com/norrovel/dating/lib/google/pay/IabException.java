/*
 * A checked exception that keeps its response code and message together as an IabResult, built in
 * the constructor and returned by getResult.
 */
package com.norrovel.dating.lib.google.pay;

/**
 * A failed billing operation, carrying its result.
 */
public class IabException extends Exception {
    private final IabResult mResult;

    public IabException(int response, String message) {
        super(message);
        mResult = new IabResult(response, message);
    }

    public IabResult getResult() {
        return mResult;
    }
}
