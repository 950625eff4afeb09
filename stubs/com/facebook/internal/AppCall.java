// Stand-in for the Facebook SDK's AppCall: one call to a Facebook activity, its request code and Intent.
package com.facebook.internal;

import android.content.Intent;

public class AppCall {

    private final int requestCode;
    private Intent requestIntent;

    public AppCall(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public Intent getRequestIntent() {
        return requestIntent;
    }

    public void setRequestIntent(Intent requestIntent) {
        this.requestIntent = requestIntent;
    }
}
