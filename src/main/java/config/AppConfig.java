package config;

import android.content.Context;

import com.appsflyer.AppGlobals;
import com.appsflyer.FeatureSwitches;

/** The placement ads' settings: whether they are on (the app's placement switch), and the app's context. */
public class AppConfig {

    /**
     * Asks FeatureSwitches on each call; nothing is cached here.
     */
    public static boolean isEnabled() {
        return FeatureSwitches.areAdModulesEnabled();
    }

    public static Context getContext() {
        return AppGlobals.getApplication();
    }
}
