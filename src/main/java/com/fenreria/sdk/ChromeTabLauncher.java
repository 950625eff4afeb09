package com.fenreria.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Opens a page in a Custom Tab of the browser (a VIEW intent that asks for one; a browser without them opens it as a
 * plain page).
 */
public class ChromeTabLauncher {
    private static final ChromeTabLauncher INSTANCE = new ChromeTabLauncher();

    /**
     * The context is not used; every caller gets the same instance.
     */
    public static ChromeTabLauncher getInstance(Context context) {
        return INSTANCE;
    }

    public void open(Activity activity, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        Bundle extras = new Bundle();
        // This session extra, even with a null binder, marks the VIEW intent as a Custom Tab
        // request.
        extras.putBinder("android.support.customtabs.extra.SESSION", null);
        intent.putExtras(extras);
        // Throws ActivityNotFoundException when nothing can view the URL.
        activity.startActivity(intent);
    }
}
