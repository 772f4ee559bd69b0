/*
 * Exercises the configuration module through the same name lookup the app uses, on a Robolectric
 * device whose Wi-Fi manager, permissions and activity launches are shadowed. Before each test,
 * the main activity starts, the module is fetched from the React context and fine location is
 * granted. Tests that need another state deny the permission, set a failure on the Wi-Fi shadow or
 * swap in a different shadow. Outcomes are read from a recording promise, so each test checks the
 * resolved value or the reject code and message.
 */
package com.welbetia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.provider.Settings;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.Promise;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWifiManager;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WelbeTiaConfigurationModuleTest {

    /**
     * Legacy configurations hold the SSID wrapped in double quotes, while suggestions give it
     * bare, as the asserts against this and SSID show.
     */
    private static final String QUOTED_SSID = "\"" + WelbeTiaConfigurationModule.SSID + "\"";

    /** The JavaScript side's promise: keeps the one answer it gets. */
    static class RecordingPromise implements Promise {
        /**
         * These fields stay null unless the matching call ran, so the failure tests assert a null
         * value to show that no resolve came with the reject.
         */
        Object value;
        String code;
        String message;

        @Override
        public void resolve(Object value) {
            this.value = value;
        }

        @Override
        public void reject(String code, String message, Throwable throwable) {
            // The throwable is dropped because the tests check only the code and the message.
            this.code = code;
            this.message = message;
        }
    }

    /** A device whose configured networks can't be read. */
    @Implements(WifiManager.class)
    public static class ShadowUnreadableWifiManager extends ShadowWifiManager {
        @Implementation
        @Override
        protected List<WifiConfiguration> getConfiguredNetworks() {
            // Returning null makes the module's read of saved networks fail, which drives the
            // reject asserted in the unreadable-networks test.
            return null;
        }
    }

    private MainActivity activity;
    private WelbeTiaConfigurationModule module;
    private WifiManager wifi;

    @Before
    public void startApp() {
        // setup() resumes the activity, so the module's context has a current activity, and the
        // legacy test's permission request is recorded on it.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        module = (WelbeTiaConfigurationModule) ((ReactApplication) activity.getApplication()).getReactNativeHost()
                .getReactInstanceManager().getCurrentReactContext().getNativeModule("WelbeTiaConfiguration");
        wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Fine location is granted by default, so each test except the denial case reaches the
        // Wi-Fi calls.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void addLegacyWifiNetworkAsksLocationThenConfiguresAndEnablesPeapNetworkOnce() {
        // Denying first checks that the module rejects, asks the activity for fine location and
        // saves no network.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RecordingPromise unauthorized = new RecordingPromise();
        module.addLegacyWifiNetwork("user@example.org", "secret", unauthorized);
        assertEquals("Create Legacy Wifi Network error", unauthorized.code);
        assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(0, wifi.getConfiguredNetworks().size());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        RecordingPromise promise = new RecordingPromise();
        module.addLegacyWifiNetwork("user@example.org", "secret", promise);

        assertEquals(true, promise.value);
        List<WifiConfiguration> networks = wifi.getConfiguredNetworks();
        assertEquals(1, networks.size());
        WifiConfiguration network = networks.get(0);
        assertEquals(QUOTED_SSID, network.SSID);
        assertEquals(WifiEnterpriseConfig.Eap.PEAP, network.enterpriseConfig.getEapMethod());
        assertEquals("user@example.org", network.enterpriseConfig.getIdentity());
        assertTrue(shadowOf(wifi).isNetworkEnabled(network.networkId));

        // A second call with the same identity still resolves true but leaves one saved network,
        // so repeat calls don't add duplicates.
        RecordingPromise again = new RecordingPromise();
        module.addLegacyWifiNetwork("user@example.org", "secret", again);
        assertEquals(true, again.value);
        assertEquals(1, wifi.getConfiguredNetworks().size());
    }

    @Test
    public void addLegacyWifiNetworkRejectsWhenAddingFails() {
        // The shadow's addNetwork now reports failure, so the call rejects with the legacy error
        // code and never resolves.
        shadowOf(wifi).setAddNetworkFailure();
        RecordingPromise promise = new RecordingPromise();
        module.addLegacyWifiNetwork("user", "secret", promise);

        assertEquals("Create Legacy Wifi Network error", promise.code);
        assertEquals(null, promise.value);
    }

    @Test
    @Config(shadows = ShadowUnreadableWifiManager.class)
    public void addLegacyWifiNetworkRejectsWhenNetworksCannotBeRead() {
        RecordingPromise promise = new RecordingPromise();
        module.addLegacyWifiNetwork("user", "secret", promise);

        assertEquals("Create Legacy Wifi Network error", promise.code);
        assertEquals(null, promise.value);
    }

    @Test
    public void addWifiNetworkSuggestsEnterpriseNetworkOrRejects() throws Exception {
        String cert;
        // The CA certificate is read as ASCII PEM from the test resources; if the resource is
        // missing, in is null and readAllBytes throws.
        try (InputStream in = getClass().getResourceAsStream("/ca.pem")) {
            cert = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
        }
        RecordingPromise promise = new RecordingPromise();
        module.addWifiNetwork("user", "secret", cert, "DNS:radius.example.org", promise);

        assertEquals(true, promise.value);
        List<WifiNetworkSuggestion> suggestions = wifi.getNetworkSuggestions();
        assertEquals(1, suggestions.size());
        assertEquals(WelbeTiaConfigurationModule.SSID, suggestions.get(0).getSsid());
        WifiEnterpriseConfig config = suggestions.get(0).getEnterpriseConfig();
        assertEquals("CN=ca", config.getCaCertificate().getSubjectX500Principal().getName());
        assertEquals("DNS:radius.example.org", config.getAltSubjectMatch());

        // An unparsable certificate rejects with the suggestion error code and adds nothing, so
        // the count stays at one.
        RecordingPromise badCert = new RecordingPromise();
        module.addWifiNetwork("user", "secret", "not a certificate", "DNS:radius.example.org", badCert);
        assertEquals("Create Wifi Network error", badCert.code);
        assertEquals(1, wifi.getNetworkSuggestions().size());

        // The shadow's suggestion call now returns the internal-error status, and the reject
        // message must end with a space and that status number.
        shadowOf(wifi).setAddNetworkSuggestionsResult(WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_INTERNAL);
        RecordingPromise rejected = new RecordingPromise();
        module.addWifiNetwork("user", "secret", cert, "DNS:radius.example.org", rejected);
        assertEquals("Create Wifi Network error", rejected.code);
        assertTrue(rejected.message.endsWith(" " + WifiManager.STATUS_NETWORK_SUGGESTIONS_ERROR_INTERNAL));
    }

    @Test
    public void openWifiSettingsStartsSettingsAsNewTask() {
        RecordingPromise promise = new RecordingPromise();
        module.openWifiSettings(promise);

        // The start is recorded on the application rather than the activity.
        Intent started = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started.getAction());
        // FLAG_ACTIVITY_NEW_TASK must be set, which Android requires when an activity is started
        // from a non-activity context.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals(true, promise.value);
    }

    @Test
    public void getAPIVersionResolvesSdkLevel() {
        RecordingPromise promise = new RecordingPromise();
        module.getAPIVersion(promise);

        // The promise resolves with the SDK level of the running Robolectric configuration, boxed
        // as an Integer.
        assertEquals(Build.VERSION.SDK_INT, promise.value);
    }

    @Test
    public void nullCredentialsAreRefused() {
        RecordingPromise promise = new RecordingPromise();
        // A null identity throws straight to the caller instead of rejecting the promise, and the
        // message is asserted word for word.
        IllegalArgumentException legacy = assertThrows(IllegalArgumentException.class,
                () -> module.addLegacyWifiNetwork(null, "secret", promise));
        assertEquals("Missing mandatory parameter: identity can't be null", legacy.getMessage());
        IllegalArgumentException suggestion = assertThrows(IllegalArgumentException.class,
                () -> module.addWifiNetwork("user", null, null, null, promise));
        assertEquals("Missing mandatory parameter: password can't be null", suggestion.getMessage());
    }
}
