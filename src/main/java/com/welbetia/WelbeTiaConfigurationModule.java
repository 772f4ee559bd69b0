/*
 * Exposes Wi-Fi setup to JavaScript through the React Native bridge, adding an EAP-PEAP enterprise
 * network for the fixed SSID constant in one of two ways. The legacy path builds a
 * WifiEnterpriseConfig, wraps it in a WifiConfiguration and saves it with WifiManager.addNetwork,
 * skipping the add when a saved network with that SSID is already listed. The other path parses an
 * optional CA certificate and submits a single network suggestion. Each bridge method settles its
 * Promise with true on success or rejects it with an error code. The WifiManager is fetched once
 * in the constructor, and the context is kept in a static field for permission checks.
 */
package com.welbetia;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiEnterpriseConfig;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.welbetia.exception.CheckWiFiNetworkException;
import com.welbetia.exception.CreateWiFiNetworkException;
import com.welbetia.exception.UnauthorizedException;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class WelbeTiaConfigurationModule extends ReactContextBaseJavaModule {
    private final WifiManager wifi;
    /**
     * Static, so each new module instance overwrites it; doesItaliaWifiExist reads it for its
     * permission checks.
     */
    private static ReactApplicationContext reactContext;
    /**
     * Stored unquoted: the legacy configuration and the saved-network comparison wrap it in double
     * quotes, while the suggestion builder takes it as is.
     */
    public static final String SSID = "wifi.italia.it";
    private static final String TAG = WelbeTiaConfigurationModule.class.getSimpleName();
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSION_ACCESS_LOCATION = 0x1;

    WelbeTiaConfigurationModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
        // Taken from the application context, so the manager is not bound to any one activity.
        wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    public String getName() {
        // JavaScript looks the module up by this exact string.
        return "WelbeTiaConfiguration";
    }

    @ReactMethod
    public void addLegacyWifiNetwork(String username, String password, Promise promise) {
        Log.i("Wifi", "Trying to create legacy wifi network " + SSID);
        WifiEnterpriseConfig wifiEnterpriseConfig = prepareLegacyWifiEnterpriseConfig(username, password);
        WifiConfiguration config = prepareWiFiConfiguration(wifiEnterpriseConfig);

        try {
            // Returns without adding anything when the SSID is already saved, and the promise
            // still resolves true in that case.
            addLegacyWifiConfiguration(config);
        } catch (CreateWiFiNetworkException | CheckWiFiNetworkException | UnauthorizedException e) {
            Log.i("Wifi", "Could not create legacy wifi network " + SSID);
            // All three exception types share one rejection code, so JavaScript cannot tell them
            // apart by code, only by the attached cause.
            promise.reject("Create Legacy Wifi Network error", "Could not create wifi network " + SSID, e);
            return;
        }

        promise.resolve(true);
    }

    @ReactMethod
    public void addWifiNetwork(String username, String password, String cert, String altSubjectMatch, Promise promise) {
        Log.i("Wifi", "Trying to create wifi network " + SSID);

        try {
            WifiEnterpriseConfig enterpriseConfig = prepareWifiEnterpriseConfig(username, password, cert, altSubjectMatch);
            // The suggestion API returns a status code instead of throwing; any value other than
            // STATUS_NETWORK_SUGGESTIONS_SUCCESS is turned into an exception, so the catch below
            // rejects with the number in its message.
            int status = addWifiConfiguration(enterpriseConfig);
            if (status != WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS) {
                throw new CreateWiFiNetworkException("Suggestion network status is equal to " + status);
            }
        } catch (CreateWiFiNetworkException e) {
            Log.i("Wifi", "Could not create wifi network " + SSID);
            promise.reject("Create Wifi Network error", e.getMessage(), e);
            return;
        }

        promise.resolve(true);
    }

    @ReactMethod
    public void openWifiSettings(Promise promise) {
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        // Needed because the activity is started from the application context rather than from an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getReactApplicationContext().getApplicationContext().startActivity(intent);
        // Resolves as soon as the settings screen is launched, not when the user leaves it.
        promise.resolve(true);
    }

    @ReactMethod
    public void getAPIVersion(Promise promise) {
        // Resolves with the platform SDK level as an integer.
        promise.resolve(Build.VERSION.SDK_INT);
    }

    private WifiConfiguration prepareWiFiConfiguration(WifiEnterpriseConfig enterpriseConfig) throws IllegalArgumentException {
        if (enterpriseConfig == null) {
            throw new IllegalArgumentException("Missing mandatory parameter: enterpriseConfig can't be null");
        }

        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects a text SSID in double quotes, so it becomes
        // "\"wifi.italia.it\"", the same form doesItaliaWifiExist compares against.
        config.SSID = '"' + SSID + '"';
        config.hiddenSSID = false;
        config.status = WifiConfiguration.Status.ENABLED;
        // Cleared first so that only the two enterprise key management schemes set below stay
        // enabled.
        config.allowedKeyManagement.clear();
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
        config.enterpriseConfig = enterpriseConfig;

        return config;
    }

    private WifiEnterpriseConfig prepareLegacyWifiEnterpriseConfig(String username, String password) throws IllegalArgumentException {
        if (username == null) {
            throw new IllegalArgumentException("Missing mandatory parameter: identity can't be null");
        }
        if (password == null) {
            throw new IllegalArgumentException("Missing mandatory parameter: password can't be null");
        }

        WifiEnterpriseConfig enterpriseConfig = new WifiEnterpriseConfig();
        enterpriseConfig.setIdentity(username);
        enterpriseConfig.setPassword(password);
        // PEAP with no inner method; unlike prepareWifiEnterpriseConfig, no CA certificate or
        // alternate subject match is set.
        enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
        enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.NONE);

        return enterpriseConfig;
    }

    private X509Certificate generateCaCertificate(String certificate) throws CreateWiFiNetworkException {
        if (certificate == null) {
            return null;
        }
        // The certificate text is turned into bytes with the platform default charset before
        // parsing.
        InputStream certByteStream = new ByteArrayInputStream(certificate.getBytes());
        BufferedInputStream certByteBufferedStream = new BufferedInputStream(certByteStream);
        X509Certificate caCert = null;
        CertificateFactory certificateFactory;

        try {
            // If no X.509 factory is available, the method returns null, so the network is
            // configured without a CA certificate instead of failing.
            certificateFactory = CertificateFactory.getInstance("X.509");
        } catch (CertificateException ex) {
            ex.printStackTrace();
            return null;
        }

        try {
            // Reads each certificate in the text in turn and keeps only the last; an empty string
            // reads none and returns null.
            while (certByteBufferedStream.available() > 0) {
                caCert = (X509Certificate) certificateFactory.generateCertificate(certByteBufferedStream);
            }
        } catch (CertificateException | IOException ex) {
            // A malformed certificate rejects the whole request through addWifiNetwork's catch.
            throw new CreateWiFiNetworkException("Invalid CA certificate", ex);
        }

        try {
            certByteBufferedStream.close();
            certByteStream.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        return caCert;
    }

    private WifiEnterpriseConfig prepareWifiEnterpriseConfig(String username, String password, String cert, String altSubjectName) throws IllegalArgumentException, CreateWiFiNetworkException {
        if (username == null) {
            throw new IllegalArgumentException("Missing mandatory parameter: identity can't be null");
        }
        if (password == null) {
            throw new IllegalArgumentException("Missing mandatory parameter: password can't be null");
        }

        // Null when cert is null, in which case no CA certificate is attached.
        X509Certificate caCertificate = generateCaCertificate(cert);

        WifiEnterpriseConfig enterpriseConfig = new WifiEnterpriseConfig();
        enterpriseConfig.setIdentity(username);
        enterpriseConfig.setPassword(password);
        enterpriseConfig.setEapMethod(WifiEnterpriseConfig.Eap.PEAP);
        enterpriseConfig.setPhase2Method(WifiEnterpriseConfig.Phase2.NONE);
        enterpriseConfig.setCaCertificate(caCertificate);
        // Passed as given, so a null value from JavaScript is handed on unchanged.
        enterpriseConfig.setAltSubjectMatch(altSubjectName);

        return enterpriseConfig;
    }

    private void addLegacyWifiConfiguration(WifiConfiguration config) throws CreateWiFiNetworkException, UnauthorizedException, CheckWiFiNetworkException {
        // The existence check can request the location permission and throw UnauthorizedException
        // before anything is added.
        if (doesItaliaWifiExist()) {
            Log.i(TAG, "Wi-fi configuration already set");
            return;
        }

        // Wi-Fi is switched on before the configuration is added.
        wifi.setWifiEnabled(true);

        int networkId = wifi.addNetwork(config);

        // addNetwork reports failure with -1 rather than an exception.
        if (networkId == -1) {
            throw new CreateWiFiNetworkException("Unable to add network wifi configuration...");
        }

        // false leaves other saved networks enabled; the result is only logged, never checked.
        boolean isEnabled = wifi.enableNetwork(networkId, false);

        Log.i(TAG, String.format("Wi-fi configuration : Network Id %d, isEnabled %b", networkId, isEnabled));
    }

    /**
     * Only the location request code is handled; other codes are ignored. An empty grantResults
     * array counts as a denial and throws.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) throws UnauthorizedException {
        switch (requestCode) {
            case REQUEST_PERMISSION_ACCESS_LOCATION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                    Log.i(TAG, "Permission granted");
                } else {
                    // permission denied
                    Log.i(TAG, "Permission not granted");
                    throw new UnauthorizedException("Authorization not granted");
                }
            }
        }
    }

    public boolean doesItaliaWifiExist() throws CheckWiFiNetworkException, UnauthorizedException {
        // When the permission is missing, it is requested and the current state is re-read at once
        // and fed to onRequestPermissionsResult, so this throws UnauthorizedException unless the
        // permission is already granted at that moment; requireNonNull throws when no activity is
        // in the foreground.
        if (ActivityCompat.checkSelfPermission(reactContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION};
            Activity currentActivity = getCurrentActivity();
            ActivityCompat.requestPermissions(Objects.requireNonNull(currentActivity), permissions,
                    REQUEST_PERMISSION_ACCESS_LOCATION);
            onRequestPermissionsResult(REQUEST_PERMISSION_ACCESS_LOCATION, permissions,
                    new int[]{ActivityCompat.checkSelfPermission(reactContext, Manifest.permission.ACCESS_FINE_LOCATION)});
        }
        // A null list is reported as CheckWiFiNetworkException rather than being treated as an
        // empty list.
        final List<WifiConfiguration> networks = wifi.getConfiguredNetworks();
        if (networks == null) {
            throw new CheckWiFiNetworkException();
        }
        for (WifiConfiguration network : networks) {
            // Saved SSIDs come back quoted, so the constant is wrapped in quotes before comparing.
            if (network.SSID.equals("\"" + SSID + "\"")) {
                return true;
            }
        }
        return false;
    }

    private int addWifiConfiguration(WifiEnterpriseConfig enterpriseConfig) throws CreateWiFiNetworkException {
        // The suggestion takes the SSID unquoted and carries the enterprise settings as a
        // WPA2-Enterprise network.
        WifiNetworkSuggestion wifiNetworkSuggestion = new WifiNetworkSuggestion.Builder()
                .setSsid(SSID)
                .setIsHiddenSsid(false)
                .setWpa2EnterpriseConfig(enterpriseConfig)
                .build();

        List<WifiNetworkSuggestion> suggestions = new ArrayList<>();
        suggestions.add(wifiNetworkSuggestion);

        // The list always holds exactly this one suggestion.
        return wifi.addNetworkSuggestions(suggestions);
    }
}
