package app.reporting;

import android.app.Application;
import android.content.Context;
import android.os.Handler;

import app.prefs.AppConfig;
import com.appsflyer.AppGlobals;

/** The reporting parts' app context (app.prefs.AppConfig) and main-thread handler (com.appsflyer.AppGlobals). */
public class ContextHolder {

    public static void setContext(Application application) {
        if (AppConfig.getApplication() != application) {
            AppConfig.init(application, AppConfig.isDebugOverride());
        }
    }

    public static Context getContext() {
        return AppConfig.getApplication();
    }

    public static Handler getMainHandler() {
        return AppGlobals.getMainHandler();
    }
}
