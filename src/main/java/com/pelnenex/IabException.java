package com.pelnenex;

/**
 * Exception thrown when something went wrong with in-app billing. An IabException has an associated
 * IabResult (an error). To get the IAB result that caused this exception to be thrown, call
 * {@link #getResult()}.
 */
public class IabException extends Exception {
    IabResult mResult;

    public IabException(int response, String message) {
        this(new IabResult(response, message));
    }

    public IabException(int response, String message, Exception cause) {
        this(new IabResult(response, message), cause);
    }

    public IabException(IabResult result) {
        this(result, null);
    }

    public IabException(IabResult result, Exception cause) {
        // The message comes from the result, which already carries the response description, so
        // getMessage() matches getResult().getMessage().
        super(result.getMessage(), cause);
        mResult = result;
    }

    /**
     * Returns the {@link IabResult} (an error) that this exception is based on.
     */
    public IabResult getResult() {
        return mResult;
    }
}
