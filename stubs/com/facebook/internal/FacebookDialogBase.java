// Stand-in for the Facebook SDK's FacebookDialogBase: show() takes the first mode handler that can show the content
// and starts its call's activity for the result; the result reaches the callback that registerCallback() set.
package com.facebook.internal;

import android.app.Activity;

import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;

import java.util.List;

public abstract class FacebookDialogBase<CONTENT, RESULT> {

    private final Activity activity;
    private final FragmentWrapper fragmentWrapper;
    private final int requestCode;

    protected FacebookDialogBase(Activity activity, int requestCode) {
        this.activity = activity;
        this.fragmentWrapper = null;
        this.requestCode = requestCode;
    }

    protected FacebookDialogBase(FragmentWrapper fragmentWrapper, int requestCode) {
        this.activity = null;
        this.fragmentWrapper = fragmentWrapper;
        this.requestCode = requestCode;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void registerCallback(CallbackManagerImpl callbackManager, FacebookCallback<RESULT> callback) {
        registerCallbackImpl(callbackManager, callback);
    }

    public void show(CONTENT content) {
        for (ModeHandler handler : getOrderedModeHandlers()) {
            if (handler.canShow(content, true)) {
                AppCall appCall = handler.createAppCall(content);
                Activity host = activity != null ? activity : fragmentWrapper.getActivity();
                host.startActivityForResult(appCall.getRequestIntent().setClass(host, FacebookActivity.class), appCall.getRequestCode());
                return;
            }
        }
    }

    protected abstract void registerCallbackImpl(CallbackManagerImpl callbackManager, FacebookCallback<RESULT> callback);

    protected abstract AppCall createBaseAppCall();

    protected abstract List<ModeHandler> getOrderedModeHandlers();

    public abstract class ModeHandler {

        public abstract boolean canShow(CONTENT content, boolean isBestEffort);

        public abstract AppCall createAppCall(CONTENT content);
    }
}
