// Stand-in for Kalle's SimpleResponse (com.yanzhenjie.kalle.simple): HTTP status plus the success or failure body.
package com.yanzhenjie.kalle.simple;

public final class SimpleResponse<S, F> {

    private final int code;
    private final S succeed;
    private final F failed;

    public SimpleResponse(int code, S succeed, F failed) {
        this.code = code;
        this.succeed = succeed;
        this.failed = failed;
    }

    /** HTTP status, or -1 when the request failed with an I/O error. */
    public int code() {
        return code;
    }

    public boolean isSucceed() {
        return code >= 200 && code < 300;
    }

    public S succeed() {
        return succeed;
    }

    /** The error body, or the exception message when there was no answer. */
    public F failed() {
        return failed;
    }
}
