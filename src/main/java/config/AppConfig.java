package config;

import android.content.Context;

import com.appsflyer.c;
import com.appsflyer.j_2;

/** The placement ads' settings: whether they are on (the app's placement switch), and the app's context. */
public class AppConfig {

    public static boolean isEnabled() {
        return j_2.k();
    }

    public static Context getContext() {
        return c.e();
    }
}
