// Stand-in for the Facebook SDK's DialogPresenter: a web dialog's call carries the action and its parameters (the
// dialog opens FacebookActivity with them).
package com.facebook.internal;

import android.content.Intent;
import android.os.Bundle;

public class DialogPresenter {

    public static final String EXTRA_ACTION = "action";
    public static final String EXTRA_PARAMS = "params";

    public static void setupAppCallForWebDialog(AppCall appCall, String actionName, Bundle parameters) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_ACTION, actionName);
        intent.putExtra(EXTRA_PARAMS, parameters);
        appCall.setRequestIntent(intent);
    }
}
