// Stand-in for the Facebook SDK's LoginButton (the base that DeviceLoginButton extends): a button, "Log in" on
// Facebook's blue (darker while pressed), whose click logs in through the login manager that its click listener gives.
package social.login;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.login.DefaultAudience;
import com.facebook.login.LoginManager;

import java.util.Collections;

public class LoginButtonBase extends Button {

    private DefaultAudience defaultAudience = DefaultAudience.FRIENDS;

    public LoginButtonBase(Context context) {
        this(context, null);
    }

    public LoginButtonBase(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoginButtonBase(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (getText().length() == 0) {
            setText("Log in");
        }
        setTextColor(Color.WHITE);
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.rgb(0x0b, 0x3d, 0x91)));
        background.addState(new int[0], new ColorDrawable(Color.rgb(0x18, 0x77, 0xf2)));
        setBackground(background);
        setOnClickListener(getNewLoginClickListener());
    }

    public DefaultAudience getDefaultAudience() {
        return defaultAudience;
    }

    public void setDefaultAudience(DefaultAudience defaultAudience) {
        this.defaultAudience = defaultAudience;
    }

    protected LoginClickListener getNewLoginClickListener() {
        return new LoginClickListener();
    }

    protected class LoginClickListener implements View.OnClickListener {

        protected LoginClickListener() {
        }

        protected LoginManager getLoginManager() {
            return LoginManager.getInstance().setDefaultAudience(getDefaultAudience());
        }

        @Override
        public void onClick(View v) {
            // Always logs in, asking no permissions; Facebook's LoginButton requests the
            // permissions set on it and offers log-out while someone is logged in.
            LoginManager loginManager = getLoginManager();
            if (loginManager != null) {
                loginManager.logIn((Activity) getContext(), Collections.<String>emptyList());
            }
        }
    }
}
