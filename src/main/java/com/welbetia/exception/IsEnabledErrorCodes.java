/*
 * Enum with one constant, usable as an error code value.
 */
package com.welbetia.exception;

public enum IsEnabledErrorCodes {
    couldNotGetWifiManager,
}
