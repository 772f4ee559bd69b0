/*
 * Stand-in for React Native's JavaScriptModule (React Native can't run on the JVM).
 */
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
