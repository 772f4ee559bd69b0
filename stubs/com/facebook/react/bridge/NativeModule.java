/*
 * Stand-in for React Native's NativeModule (React Native can't run on the JVM): a module known by its name.
 */
package com.facebook.react.bridge;

public interface NativeModule {
    String getName();
}
