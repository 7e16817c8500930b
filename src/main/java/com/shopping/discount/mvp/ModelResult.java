/*
 * Holds either a success value or an error code and message; the constructor used decides which,
 * and with no setters the object cannot change afterward.
 */
package com.shopping.discount.mvp;

public class ModelResult<T> {
    private boolean mSucceed;
    private T mResult;
    private int mErrorCode;
    private String mErrorMsg;

    public ModelResult(T result) {
        mSucceed = true;
        mResult = result;
    }

    public ModelResult(int code, String msg) {
        mSucceed = false;
        mErrorCode = code;
        mErrorMsg = msg;
    }

    /**
     * Check this first: after a success the code is 0 and the message is null, and after a failure
     * the result is null.
     */
    public boolean isSucceed() {
        return mSucceed;
    }

    public T getResult() {
        return mResult;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }
}
