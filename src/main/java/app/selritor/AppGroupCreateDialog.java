package app.selritor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.facebook.FacebookCallback;
import com.facebook.internal.AppCall;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.DialogPresenter;
import com.facebook.internal.FacebookDialogBase;
import com.facebook.internal.FragmentWrapper;
import com.facebook.share.internal.ResultProcessor;
import com.facebook.share.internal.ShareInternalUtility;
import com.facebook.share.internal.WebDialogParameters;
import com.facebook.share.model.AppGroupCreationContent;

import java.util.ArrayList;
import java.util.List;

/**
 * Provides a dialog that can create an app group on Facebook.
 */
@Deprecated
public class AppGroupCreateDialog extends FacebookDialogBase<AppGroupCreationContent, AppGroupCreateDialog.AppGroupCreateResult> {
    private static final String actionName = "game_group_create";
    private static final int requestCode = CallbackManagerImpl.RequestCodeOffset.AppGroupCreate.toRequestCode();

    /**
     * Same as {@link #show(Activity, AppGroupCreationContent)}, started from a {@link Fragment}.
     *
     * @param fragment The {@link Fragment} to use to start this dialog.
     * @param content  Content of the group.
     */
    @Deprecated
    public static void show(Fragment fragment, AppGroupCreationContent content) {
        showInternal(new FragmentWrapper(fragment), content);
    }

    /**
     * Same as {@link #show(Activity, AppGroupCreationContent)}, started from a
     * {@link android.app.Fragment}.
     *
     * @param fragment The {@link android.app.Fragment} to use to start this dialog.
     * @param content  Content of the group.
     */
    @Deprecated
    public static void show(android.app.Fragment fragment, AppGroupCreationContent content) {
        showInternal(new FragmentWrapper(fragment), content);
    }

    /**
     * Returns whether the group creation dialog can be shown; always true.
     *
     * @return True if the group creation dialog can be shown
     */
    @Deprecated
    public static boolean isSupported() {
        return true;
    }

    /**
     * Result of a group creation.
     */
    @Deprecated
    public static final class AppGroupCreateResult {
        private final String groupId;

        /**
         * Returns the group ID of the created group.
         *
         * @return the group ID
         */
        public String getGroupId() {
            return groupId;
        }

        private AppGroupCreateResult(String groupId) {
            this.groupId = groupId;
        }
    }

    /**
     * Constructs a new AppGroupCreateDialog.
     *
     * @param activity Activity to use to start this dialog.
     */
    @Deprecated
    public AppGroupCreateDialog(Activity activity) {
        super(activity, requestCode);
    }

    /**
     * Constructs a new AppGroupCreateDialog.
     *
     * @param fragment The {@link Fragment} to use to start this dialog.
     */
    @Deprecated
    public AppGroupCreateDialog(Fragment fragment) {
        this(new FragmentWrapper(fragment));
    }

    /**
     * Constructs a new AppGroupCreateDialog.
     *
     * @param fragment The {@link android.app.Fragment} to use to start this dialog.
     */
    @Deprecated
    public AppGroupCreateDialog(android.app.Fragment fragment) {
        this(new FragmentWrapper(fragment));
    }


    private AppGroupCreateDialog(FragmentWrapper fragmentWrapper) {
        super(fragmentWrapper, requestCode);
    }

    /**
     * Shows a dialog that allows the user to create a Facebook Group for the app.
     *
     * @param activity Activity to use to start this dialog.
     * @param content  Content of the group.
     */
    @Deprecated
    public static void show(Activity activity, AppGroupCreationContent content) {
        new AppGroupCreateDialog(activity).show(content);
    }

    private static void showInternal(FragmentWrapper fragmentWrapper, AppGroupCreationContent content) {
        new AppGroupCreateDialog(fragmentWrapper).show(content);
    }

    @Override
    protected void registerCallbackImpl(CallbackManagerImpl callbackManager, final FacebookCallback<AppGroupCreateResult> callback) {
        final ResultProcessor shareCallback = callback == null ? null : new ResultProcessor(callback) {
            @Override
            public void onSuccess(AppCall appCall, Bundle results) {
                String groupId = results.getString("");
                callback.onSuccess(new AppGroupCreateResult(groupId));

            }
        };

        callbackManager.registerCallback(getRequestCode(),
                new CallbackManagerImpl.Callback() {
                    @Override
                    public boolean onActivityResult(int resultCode, Intent data) {
                        return ShareInternalUtility.handleActivityResult(
                                getRequestCode(),
                                resultCode,
                                data,
                                shareCallback);
                    }
                });
    }

    @Override
    protected AppCall createBaseAppCall() {
        return new AppCall(getRequestCode());
    }

    @Override
    protected List<FacebookDialogBase<AppGroupCreationContent, AppGroupCreateResult>.ModeHandler> getOrderedModeHandlers() {
        List<FacebookDialogBase<AppGroupCreationContent, AppGroupCreateResult>.ModeHandler> handlers = new ArrayList<FacebookDialogBase<AppGroupCreationContent, AppGroupCreateResult>.ModeHandler>();

        handlers.add(new AppGroupCreateHandler());

        return handlers;
    }

    private class AppGroupCreateHandler extends FacebookDialogBase<AppGroupCreationContent, AppGroupCreateResult>.ModeHandler {
        private AppGroupCreateHandler() {
            super();
        }

        @Override
        public boolean canShow(AppGroupCreationContent content, boolean isBestEffort) {
            return true;
        }

        @Override
        public AppCall createAppCall(final AppGroupCreationContent content) {
            AppCall appCall = createBaseAppCall();

            DialogPresenter.setupAppCallForWebDialog(
                    appCall,
                    actionName,
                    WebDialogParameters.create(content)
            );
            return appCall;
        }
    }
}
