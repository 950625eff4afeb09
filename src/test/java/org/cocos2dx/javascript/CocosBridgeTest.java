package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Vibrator;

import com.tube.funmaker.tiktube.MainActivity;
import com.tube.funmaker.tiktube.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The Cocos scripts' calls into the two bridges, with the game's activity in front. */
@RunWith(RobolectricTestRunner.class)
public class CocosBridgeTest {

    @Test
    public void deviceBridgeVibratesToastsAndLoadsNothingWithoutSavedData() {
        // The bridges' static calls act on the activity in front, so each case builds it first.
        Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        DeviceAction.vibrator(200, 0);
        assertTrue(shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        DeviceAction.toast("Level 3 cleared");
        // The toast is posted to the main looper; idling it makes the toast visible to the check.
        ShadowLooper.idleMainLooper();
        assertEquals("Level 3 cleared", ShadowToast.getTextOfLatestToast());
        // With nothing saved, loadData gives an empty string, not null.
        assertEquals("", DeviceAction.loadData());
    }

    @Test
    public void utilityBridgeCopiesPastesSharesLaunchesMailsAndReports() {
        Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        UAction.copy("invite-42");
        // Copy and paste each post to the main looper; the paste's toast shows the copied text.
        ShadowLooper.idleMainLooper();
        UAction.paste();
        ShadowLooper.idleMainLooper();
        assertEquals("invite-42", ShadowToast.getTextOfLatestToast());

        UAction.share("Play with me", "TikTube");
        Intent chooser = shadowOf(game).getNextStartedActivity();
        // The chooser's title is the app name, and its inner intent carries text and title joined
        // by a space.
        assertEquals(game.getText(R.string.app_name), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE));
        assertEquals("Play with me TikTube", chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));

        UAction.launch("https://news.example/today");
        assertEquals(Uri.parse("https://news.example/today"), shadowOf(game).getNextStartedActivity().getData());
        UAction.launch("com.example.puzzle");
        // A string without a scheme is taken as a package and opened as a market details link.
        assertEquals(Uri.parse("market://details?id=com.example.puzzle"), shadowOf(game).getNextStartedActivity().getData());
        // An empty target starts no activity.
        UAction.launch("");
        assertNull(shadowOf(game).getNextStartedActivity());

        UAction.email("help@tiktube.example", "Hello", "A question");
        Intent mail = shadowOf(game).getNextStartedActivity();
        assertEquals(Uri.parse("mailto:help@tiktube.example"), mail.getData());
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        UAction.event("level_up", "{\"level\":3}");
        // Valid JSON is logged as a map; text that is not JSON is logged as given.
        UAction.event("tap", "{not json");
        boolean params = false, plain = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventReporter")) {
            // Both exact messages must appear under the EventReporter tag, in any order.
            params |= item.msg.equals("event level_up {level=3}");
            plain |= item.msg.equals("event tap {not json");
        }
        assertTrue(params && plain);
    }

    @Test
    public void pasteOfAnUnlabelledUriClipAndOpenOfAMissingAppDoNothing() {
        Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ClipboardManager) game.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newRawUri(null, Uri.parse("content://media/external/images/media/7")));
        UAction.paste();
        ShadowLooper.idleMainLooper();
        assertNull(ShadowToast.getLatestToast());

        // A package that is not installed starts nothing.
        UAction.open("com.example.not.installed");
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
