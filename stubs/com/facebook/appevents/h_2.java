// Stand-in for the Facebook SDK's app-events logger (obfuscated as com.facebook.appevents.h_2): its server is not
// rebuilt, so each event is written to the log under the tag "AppEvents".
package com.facebook.appevents;

import android.os.Bundle;
import android.util.Log;

public class h_2 {

    public void a(String eventName, Bundle params) {
        Log.i("AppEvents", eventName + " " + params);
    }
}
