/*
 * Login button that logs in through the shared DeviceLoginManager using device authorization. It
 * supplies an inner click listener whose getLoginManager copies the button's audience and redirect
 * URI onto that manager on each call. The redirect URI must therefore be set before the click to
 * take effect.
 */
package social.login;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.login.DeviceLoginManager;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;

import safety.CrashGuard;

public class DeviceLoginButton extends LoginButtonBase {
    /**
     * Stays null until setDeviceRedirectUri is called, and is passed to the manager exactly as
     * stored.
     */
    private Uri deviceRedirectUri;

    public Uri getDeviceRedirectUri() {
        return this.deviceRedirectUri;
    }

    @Override
    protected LoginClickListener getNewLoginClickListener() {
        // Each call builds a fresh listener bound to this button.
        return new DeviceLoginClickListener();
    }

    public void setDeviceRedirectUri(Uri deviceRedirectUri) {
        this.deviceRedirectUri = deviceRedirectUri;
    }

    public DeviceLoginButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    public DeviceLoginButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public DeviceLoginButton(Context context) {
        super(context);
    }

    private class DeviceLoginClickListener extends LoginClickListener {
        private DeviceLoginClickListener() {
            super();
        }

        @Override
        protected LoginManager getLoginManager() {
            // While CrashGuard flags this listener, no manager is handed out and callers receive
            // null.
            if (CrashGuard.isCrashing(this)) {
                return null;
            }
            try {
                // The shared manager is reconfigured on every call, so it reflects the button's
                // state at click time.
                DeviceLoginManager deviceLoginManager = DeviceLoginManager.getInstance();
                deviceLoginManager.setDefaultAudience(DeviceLoginButton.this.getDefaultAudience());
                deviceLoginManager.setLoginBehavior(LoginBehavior.DEVICE_AUTH);
                deviceLoginManager.setDeviceRedirectUri(DeviceLoginButton.this.getDeviceRedirectUri());
                return deviceLoginManager;
            } catch (Throwable th) {
                // Any throwable goes to CrashGuard and null is returned instead of propagating.
                CrashGuard.handleThrowable(th, this);
                return null;
            }
        }
    }
}
