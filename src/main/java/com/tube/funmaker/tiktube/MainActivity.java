package com.tube.funmaker.tiktube;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import app.bridge.ActivityTracker;
import app.bridge.LogListener;

/** The launcher: hosts the game's screen in a plain container, in the engine's place, and is the bridge's host activity. */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A plain FrameLayout is the game's container, and init receives it as the view to fill.
        FrameLayout gameView = new FrameLayout(this);
        setContentView(gameView);
        // The tracker hears of creation before init, so it knows this activity before it is handed
        // the listener and view.
        ActivityTracker.getInstance().onActivityCreated(this, savedInstanceState);
        ActivityTracker.getInstance().init(this, new LogListener(), gameView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ActivityTracker.getInstance().onActivityStarted2(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityTracker.getInstance().onActivityResumed2(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActivityTracker.getInstance().onActivityPaused(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityTracker.getInstance().onActivityStopped(this);
    }

    @Override
    protected void onDestroy() {
        // The tracker is told before super.onDestroy(), while the activity is still whole. The
        // other callbacks tell it after super.
        ActivityTracker.getInstance().onActivityDestroyed2(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ActivityTracker.getInstance().onActivityResult2(this, requestCode, resultCode, data);
    }
}
