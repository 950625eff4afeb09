// Stand-in for the Facebook SDK's ResultProcessor: turns a call's result into the callback's success or cancel.
package com.facebook.share.internal;

import android.os.Bundle;

import com.facebook.FacebookCallback;
import com.facebook.internal.AppCall;

public abstract class ResultProcessor {

    private final FacebookCallback<?> callback;

    public ResultProcessor(FacebookCallback<?> callback) {
        this.callback = callback;
    }

    public abstract void onSuccess(AppCall appCall, Bundle results);

    public void onCancel(AppCall appCall) {
        callback.onCancel();
    }
}
