// Stand-in for the Facebook SDK's DeviceLoginManager: a LoginManager whose login also carries the device redirect Uri.
package com.facebook.login;

import android.content.Intent;
import android.net.Uri;

public class DeviceLoginManager extends LoginManager {

    public static final String EXTRA_REDIRECT_URI = "device_redirect_uri";

    private static DeviceLoginManager instance;

    private Uri deviceRedirectUri;

    public static synchronized DeviceLoginManager getInstance() {
        if (instance == null) {
            instance = new DeviceLoginManager();
        }
        return instance;
    }

    public void setDeviceRedirectUri(Uri uri) {
        this.deviceRedirectUri = uri;
    }

    @Override
    protected Intent loginIntent(Intent intent) {
        return intent.putExtra(EXTRA_REDIRECT_URI, deviceRedirectUri);
    }
}
