package util;

import android.app.Activity;

import com.alrebex.SdkContext;

/** The activity in front, for the Cocos bridges. */
public class CurrentActivity {

    public static Activity get() {
        // Asks SdkContext on each call; nothing is cached here.
        return SdkContext.getInstance().getActivity();
    }
}
