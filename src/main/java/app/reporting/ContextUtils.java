package app.reporting;

import android.content.Context;
import android.text.TextUtils;

import app.util.AppInfo;

/** The campaign facts sent with every batch: the APK's channel comment and its version code. */
class ContextUtils {

    static boolean isConfigEnabled(Context context) {
        return !TextUtils.isEmpty(getCampaignDate(context));
    }

    static String getCampaignDate(Context context) {
        return AppInfo.getZipComment(context);
    }

    static int getCampaignVersion(Context context) {
        return AppInfo.getVersionCode(context);
    }
}
