/*
 * Starts the main activity under Robolectric and checks in one pass that a splash dialog shows,
 * that the root view runs the welbeTia component, and that the React context holds the
 * configuration module with this activity as current.
 */
package com.welbetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsSplashAndRootViewAndRegistersModule() {
        // setup() drives create, start and resume, so onHostResume has already set the current
        // activity before the asserts.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        Dialog splash = ShadowDialog.getLatestDialog();
        assertTrue(splash.isShowing());
        // The launch screen's text view is taken as the first child of the dialog's content frame,
        // and the cast fails if that layout changes.
        TextView launchScreen = (TextView) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("WelbeTia", launchScreen.getText().toString());

        ReactRootView rootView = (ReactRootView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("welbeTia", rootView.getJSModuleName());

        ReactContext context = ((ReactApplication) activity.getApplication())
                .getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        assertTrue(context.getNativeModule("WelbeTiaConfiguration") instanceof WelbeTiaConfigurationModule);
        // This passes only after resume, because the context holds the activity weakly and sets it
        // in onHostResume.
        assertSame(activity, context.getCurrentActivity());
    }
}
