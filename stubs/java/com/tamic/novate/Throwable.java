// Stand-in for Novate's com.tamic.novate.Throwable: a request failure with a code.
package com.tamic.novate;

public class Throwable extends Exception {
    private final int code;

    /** code: the HTTP status of a non-2xx reply, or -1 for an IO failure. */
    public Throwable(java.lang.Throwable cause, int code) {
        super(cause.getMessage(), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
