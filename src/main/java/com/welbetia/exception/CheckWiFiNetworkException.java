/*
 * Checked exception that callers must catch or declare; each constructor only forwards its
 * arguments to Exception.
 */
package com.welbetia.exception;

public class CheckWiFiNetworkException extends Exception {

    public CheckWiFiNetworkException() {
        super();
    }

    public CheckWiFiNetworkException(String message) {
        super(message);
    }

    /**
     * Keeps the wrapped throwable as the cause for chained stack traces.
     */
    public CheckWiFiNetworkException(String message, Throwable cause) {
        super(message, cause);
    }

    public CheckWiFiNetworkException(Throwable cause) {
        super(cause);
    }
}
