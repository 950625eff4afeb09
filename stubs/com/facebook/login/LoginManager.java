// Stand-in for the Facebook SDK's LoginManager: logIn() opens FacebookActivity for the result with the login's
// behaviour, audience and permissions. Facebook's sign-in is not rebuilt: that activity answers canceled.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final String EXTRA_BEHAVIOR = "login_behavior";
    public static final String EXTRA_AUDIENCE = "default_audience";
    public static final String EXTRA_PERMISSIONS = "permissions";

    private static LoginManager instance;

    private LoginBehavior loginBehavior = LoginBehavior.NATIVE_WITH_FALLBACK;
    private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public LoginManager setLoginBehavior(LoginBehavior loginBehavior) {
        this.loginBehavior = loginBehavior;
        return this;
    }

    public LoginManager setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
        return this;
    }

    public void logIn(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookActivity.class)
                .putExtra(EXTRA_BEHAVIOR, loginBehavior.name())
                .putExtra(EXTRA_AUDIENCE, defaultAudience.name())
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(loginIntent(intent), CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode());
    }

    protected Intent loginIntent(Intent intent) {
        return intent;
    }
}
