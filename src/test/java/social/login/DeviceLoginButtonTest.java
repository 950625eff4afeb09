package social.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;

import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.DefaultAudience;
import com.facebook.login.DeviceLoginManager;
import com.facebook.login.LoginManager;
import com.tube.funmaker.tiktube.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DeviceLoginButtonTest {

    @Test
    public void aClickFromXmlOrCodeStartsTheDeviceLoginWithTheButtonsAudience() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // Inflated with no parent. This button sets nothing in code, so the defaults reach the
        // intent: audience FRIENDS and no redirect URI.
        DeviceLoginButton fromXml = (DeviceLoginButton) LayoutInflater.from(host).inflate(R.layout.fb_device_login, null);
        DeviceLoginButton fromCode = new DeviceLoginButton(host);
        fromCode.setDefaultAudience(DefaultAudience.ONLY_ME);
        fromCode.setDeviceRedirectUri(Uri.parse("https://login.example/device"));

        fromXml.performClick();
        // The activity is only recorded, not run. Its request code must be the SDK's Login code so
        // a result would reach the login callback.
        ShadowActivity.IntentForResult login = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode(), login.requestCode);
        assertEquals("DEVICE_AUTH", login.intent.getStringExtra(LoginManager.EXTRA_BEHAVIOR));
        assertEquals("FRIENDS", login.intent.getStringExtra(LoginManager.EXTRA_AUDIENCE));
        // The redirect URI goes into the intent only when one was set on the button.
        assertNull(login.intent.getParcelableExtra(DeviceLoginManager.EXTRA_REDIRECT_URI));

        fromCode.performClick();
        // Recorded starts come out in order, so this is the second click's login, from the button
        // made in code.
        Intent second = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals("DEVICE_AUTH", second.getStringExtra(LoginManager.EXTRA_BEHAVIOR));
        assertEquals("ONLY_ME", second.getStringExtra(LoginManager.EXTRA_AUDIENCE));
        assertEquals(Uri.parse("https://login.example/device"), second.getParcelableExtra(DeviceLoginManager.EXTRA_REDIRECT_URI));
    }
}
