package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.util.Log;

import com.tube.funmaker.tiktube.MainActivity;

import org.cocos2dx.lib.Cocos2dxWebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the Cocos JS's part after the app has started: calls DeviceAction and UAction as the scripts do and prints
 * what comes back. Run with: mvn -q test -Dtest=org.cocos2dx.javascript.Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Example {

    @Test
    public void cocosScriptCalls() {
        Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        // An exception from getDevice is printed instead of ending the run, so the remaining calls
        // still happen.
        try {
            System.out.println("getDevice() -> " + DeviceAction.getDevice());
        } catch (Exception e) {
            System.out.println("getDevice() -> " + e);
        }
        System.out.println("loadData() -> \"" + DeviceAction.loadData() + "\"");
        DeviceAction.vibrator(200, 0);
        System.out.println("vibrator(200, 0) -> vibrating " + shadowOf((Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
        DeviceAction.toast("Level 3 cleared");
        ShadowLooper.idleMainLooper();
        System.out.println("toast -> " + ShadowToast.getTextOfLatestToast());
        System.out.println("fbst() -> " + DeviceAction.fbst());
        // These print nothing themselves; anything they log shows in the loop at the end.
        DeviceAction.onAdRevenue(0.02f);
        DeviceAction.onLtv("1.5");

        UAction.copy("invite-42");
        ShadowLooper.idleMainLooper();
        UAction.paste();
        ShadowLooper.idleMainLooper();
        System.out.println("copy then paste -> toast " + ShadowToast.getTextOfLatestToast());
        UAction.share("Play with me", "TikTube");
        Intent chooser = shadowOf(game).getNextStartedActivity();
        System.out.println("share -> " + chooser.getAction() + " titled " + chooser.getCharSequenceExtra(Intent.EXTRA_TITLE)
                + ": " + chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
        // Printing the next started activity shows null when nothing was started.
        UAction.open(game.getPackageName());
        System.out.println("open -> " + shadowOf(game).getNextStartedActivity());
        UAction.launch("https://news.example/today");
        System.out.println("launch(url) -> " + shadowOf(game).getNextStartedActivity());
        UAction.launch("com.example.puzzle");
        System.out.println("launch(package) -> " + shadowOf(game).getNextStartedActivity());
        UAction.launch("");
        System.out.println("launch(\"\") -> " + shadowOf(game).getNextStartedActivity());
        UAction.email("help@tiktube.example", "Hello", "A question");
        Intent mail = shadowOf(game).getNextStartedActivity();
        System.out.println("email -> " + mail.getData() + " subject " + mail.getStringExtra(Intent.EXTRA_SUBJECT));
        UAction.markApp();
        UAction.touchWebView(false);
        // The static flag is printed after the call to show what the call did to it.
        System.out.println("touchWebView(false) -> canTouchWebview " + Cocos2dxWebView.canTouchWebview);
        UAction.event("level_up", "{\"level\":3}");
        // Unlike the test, the parameter here is a plain word, not JSON.
        UAction.event("tap", "menu");
        // ShadowLog holds every log of the run; only these three tags are printed.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.tag.equals("EventReporter") || item.tag.equals("Review") || item.tag.equals("CipherUtil")) {
                System.out.println("log " + item.tag + ": " + item.msg);
            }
        }
    }
}
