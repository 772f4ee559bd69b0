/*
 * Stand-in for React Native's Promise (React Native can't run on the JVM):
 * the answer to a JavaScript call; the caller hands it in.
 */
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message, Throwable throwable);
}
