/*
 * Checked exception carrying an optional message and cause, all stored by Exception itself.
 */
package com.welbetia.exception;

public class UnauthorizedException extends Exception {

    /**
     * Message and cause both stay null here.
     */
    public UnauthorizedException() {
        super();
    }

    public UnauthorizedException(String message) {
        super(message);
    }

    public UnauthorizedException(String message, Throwable cause) {
        super(message, cause);
    }

    public UnauthorizedException(Throwable cause) {
        super(cause);
    }
}
