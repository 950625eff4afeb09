// Stand-in for the Facebook SDK's ShareInternalUtility: RESULT_OK hands the result's extras to onSuccess, any other
// result is a cancel.
package com.facebook.share.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.facebook.internal.AppCall;

public class ShareInternalUtility {

    public static boolean handleActivityResult(int requestCode, int resultCode, Intent data, ResultProcessor processor) {
        if (processor == null) {
            return true;
        }
        AppCall appCall = new AppCall(requestCode);
        if (resultCode == Activity.RESULT_OK) {
            Bundle results = data == null || data.getExtras() == null ? new Bundle() : data.getExtras();
            processor.onSuccess(appCall, results);
        } else {
            processor.onCancel(appCall);
        }
        return true;
    }
}
