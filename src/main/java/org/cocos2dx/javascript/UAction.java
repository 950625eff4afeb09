/*
 * Static actions that reach Android services through the current activity: clipboard copy and
 * paste, the Google Play in-app review flow, sharing text, and launching other apps, web or store
 * pages and email. They also control the first Cocos2dx web view and report analytics events.
 * Clipboard work is posted to the UI thread and markApp runs asynchronously through Play tasks, so
 * those calls return before their effect happens. The remaining actions run on the calling thread
 * and start activities directly.
 */
package org.cocos2dx.javascript;

import util.CurrentActivity;
import util.EventReporter;
import util.Logger;
import util.ToastUtil;
import util.UiThread;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.dhcw.sdk.R;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.OnFailureListener;
import com.google.android.play.core.tasks.Task;
import com.tube.funmaker.tiktube.MYApplication;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxWebView;
import org.cocos2dx.lib.Cocos2dxWebViewHelper;
import org.json.JSONObject;

public class UAction {

    private static String MARKET_PKG = "com.android.vending";

    /**
     * Holds the most recent text passed to copy; the posted runnable reads it when it runs, not
     * when copy was called.
     */
    public static String copuStr = "";

    /**
     * If copy("a") and then copy("b") both run before the UI thread gets to either runnable, "b"
     * is put on the clipboard twice.
     */
    public static void copy(String copuStr) {
        UAction.copuStr = copuStr;
        UiThread.runOnUiThread(new Runnable() {
            public void run() {
                ClipboardManager clip = (ClipboardManager) CurrentActivity.get()
                        .getSystemService(Context.CLIPBOARD_SERVICE);

                ClipData clipData = ClipData.newPlainText(
                        "Label", UAction.copuStr);

                clip.setPrimaryClip(clipData);
            }
        });
    }

    /**
     * Only shows the first clip item's text as a toast. An empty clipboard, or a first item with
     * no text, ends the call without effect.
     */
    public static void paste() {
        UiThread.runOnUiThread(new Runnable() {
            public void run() {
                ClipboardManager clip = (ClipboardManager) CurrentActivity.get()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                if (!clip.hasPrimaryClip()) {
                    return;
                }
                ClipData clipData = clip.getPrimaryClip();
                ClipDescription description = clip.getPrimaryClipDescription();
                CharSequence label = description.getLabel();
                CharSequence text = clipData.getItemAt(0).getText();
                if (text == null) {
                    return;
                }
                ToastUtil.show(text.toString());

            }
        });
    }

    /**
     * Created lazily on the first markApp call with the application context and reused afterwards;
     * reviewInfo keeps the result of the last successful review request.
     */
    private static ReviewManager manager;
    private static ReviewInfo reviewInfo;

    public static void markApp() {
        if (manager == null) {
            manager = ReviewManagerFactory.create(MYApplication.getAppContext());
        }
        // The review request and the launch each complete later. A failed request or launch is
        // only logged under "Review", and nothing here reports whether the user actually left a
        // review.
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    reviewInfo = task.getResult();

                    // Launching needs a current activity at the moment the request completes, not
                    // when markApp was called.
                    manager.launchReviewFlow(CurrentActivity.get(), reviewInfo)
                            .addOnFailureListener(new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    Logger.warn("Review", e.getLocalizedMessage());
                                }
                            }).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                        }
                    });
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Logger.warn("Review", e.getLocalizedMessage());
            }
        });
    }

    public static void openFace(String pageid, String jumpUrl) {
    }

    public static void closeFace(String tmp) {

    }

    public static void share(String content, String title) {

        // The VIEW action given to the constructor is replaced by SEND on the next line. The
        // shared text is content, a space, then title, so "Join me" and "Game" give "Join me
        // Game". The chooser is titled with the app name and uses request code 10.
        Intent textIntent = new Intent(Intent.ACTION_VIEW);
        textIntent.setAction(Intent.ACTION_SEND);
        textIntent.setType("text/plain");
        textIntent.putExtra(Intent.EXTRA_TEXT, content + " " + title);
        CurrentActivity.get().startActivityForResult(
                Intent.createChooser(textIntent, CurrentActivity
                        .get().getText(R.string.app_name)), 10);
    }

    public static void open(String name) {
        PackageManager packageManager = CurrentActivity
                .get().getPackageManager();
        // This is null when no installed package by that name has a launch activity, and then
        // nothing opens.
        Intent intent = packageManager.getLaunchIntentForPackage(name);
        if (intent == null) {
            return;
        }
        CurrentActivity.get().startActivity(intent);
    }

    public static void launch(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http://") || url.startsWith("https://")) {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri contentUrl = Uri.parse(url);
            intent.setData(contentUrl);
            CurrentActivity.get().startActivity(intent);
        } else {
            try {
                Uri uri = Uri.parse("market://details?id=" + url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                CurrentActivity.get().startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a mailto: URI from to and passes subject and body as extras, so only apps that handle
     * SENDTO for mailto are offered.
     */
    public static void email(String to, String subject, String content) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + to));
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(android.content.Intent.EXTRA_TEXT, content);
        CurrentActivity.get().startActivity(intent);
    }

    public static void wxLogin() {

    }

    /**
     * canTouchWebview is a static field, so the value is shared by every Cocos2dxWebView instance.
     */
    public static void touchWebView(boolean value) {
        System.out.println("touchWebView============ " + value);
        Cocos2dxWebView.canTouchWebview = value;
    }

    /**
     * Both this method and clickWebView address only the web view with index 0.
     */
    public static void focusWebView(boolean value) {
        System.out.println("focusWebView============ " + value);
        int webviewidx = 0;
        Cocos2dxWebViewHelper.setFocusable(webviewidx, value);
    }

    public static void clickWebView(float x, float y) {
        System.out.println("clickWebView============ x:" + x + "" + y);
        Cocos2dxWebViewHelper.clickWebView(0, x, y);
    }

    /**
     * A value starting with '{' is parsed as a JSON object and reported as a map of its top-level
     * entries with their JSON types kept, so {"level":3} becomes level=3. If parsing or the map
     * report throws, the value is logged as invalid and reported as the raw string instead. Any
     * other value, null included, is reported unchanged.
     */
    public static void event(String name, String value) {
        if ((value != null) && (value.length() > 0)
                && (value.charAt(0) == '{')) {
            try {
                JSONObject json = new JSONObject(value);
                Map<String, Object> values = new HashMap<>();
                Iterator<?> iterator = json.keys();
                while ( iterator.hasNext()){
                    String  key = String.valueOf(iterator
                            .next().toString());
                    Object val = json.get( key);
                    values.put(key,val);
                }
                 EventReporter.report(name, values);

            } catch (Exception e) {
                Logger.error("Umeng", "Invalid Value:" + value);
                EventReporter.report(name, value);
            }
        } else {
            EventReporter.report(name, value);
        }
    }
}
