package app.selritor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.internal.DialogPresenter;
import com.facebook.share.model.AppGroupCreationContent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AppGroupCreateDialogTest {

    /** Host code: an activity that hands its results to the Facebook callbacks. */
    public static class Host extends Activity {
        /**
         * The dialog registers its callback on this manager, so results passed into it reach that
         * callback.
         */
        final CallbackManagerImpl callbacks = new CallbackManagerImpl();

        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Without this forwarding, no FacebookCallback would ever fire.
            callbacks.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Test
    public void theDialogOpensWithTheGroupAndItsCanceledResultReachesTheCallback() {
        Host host = Robolectric.setupActivity(Host.class);
        List<String> results = new ArrayList<>();
        AppGroupCreateDialog dialog = new AppGroupCreateDialog(host);
        dialog.registerCallback(host.callbacks, new FacebookCallback<AppGroupCreateDialog.AppGroupCreateResult>() {
            @Override
            public void onSuccess(AppGroupCreateDialog.AppGroupCreateResult result) {
                results.add("created " + result.getGroupId());
            }

            @Override
            public void onCancel() {
                results.add("canceled");
            }
        });
        dialog.show(new AppGroupCreationContent("Raiders", "The weekly raid group"));

        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The request code comes from the AppGroupCreate offset. CallbackManagerImpl uses it to
        // route the result back to this dialog's callback.
        assertEquals(CallbackManagerImpl.RequestCodeOffset.AppGroupCreate.toRequestCode(), started.requestCode);
        assertEquals("game_group_create", started.intent.getStringExtra(DialogPresenter.EXTRA_ACTION));
        assertEquals("Raiders", started.intent.getBundleExtra(DialogPresenter.EXTRA_PARAMS).getString("name"));

        // the stand-in Facebook activity answers, and the result comes back to the host
        FacebookActivity facebook = Robolectric.buildActivity(FacebookActivity.class, started.intent).setup().get();
        // receiveResult calls the host's onActivityResult with the request code of that launch.
        shadowOf(host).receiveResult(started.intent, shadowOf(facebook).getResultCode(), shadowOf(facebook).getResultIntent());
        // Exactly one callback, the cancel, and no success.
        assertEquals(List.of("canceled"), results);
    }
}
