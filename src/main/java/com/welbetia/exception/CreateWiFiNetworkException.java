/*
 * Checked exception whose constructors pass an optional message and cause unchanged to Exception.
 */
package com.welbetia.exception;

public class CreateWiFiNetworkException extends Exception {

    public CreateWiFiNetworkException() {
        super();
    }

    public CreateWiFiNetworkException(String message) {
        super(message);
    }

    public CreateWiFiNetworkException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * With only a cause, the message comes from the cause's toString.
     */
    public CreateWiFiNetworkException(Throwable cause) {
        super(cause);
    }
}
