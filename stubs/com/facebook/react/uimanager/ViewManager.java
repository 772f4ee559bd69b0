/*
 * Stand-in for React Native's ViewManager (React Native can't run on the JVM): no view managers are used.
 */
package com.facebook.react.uimanager;

public abstract class ViewManager {
}
