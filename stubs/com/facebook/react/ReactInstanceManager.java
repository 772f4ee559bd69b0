/*
 * Stand-in for React Native's ReactInstanceManager (React Native can't run on the JVM):
 * creates the application's React context and registers the native modules of every package
 * under their names; no JavaScript runs.
 */
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.List;

public class ReactInstanceManager {
    private final ReactApplicationContext currentReactContext;

    ReactInstanceManager(Application application, List<ReactPackage> packages) {
        currentReactContext = new ReactApplicationContext(application);
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(currentReactContext)) {
                currentReactContext.registerNativeModule(module);
            }
        }
    }

    public ReactContext getCurrentReactContext() {
        return currentReactContext;
    }
}
