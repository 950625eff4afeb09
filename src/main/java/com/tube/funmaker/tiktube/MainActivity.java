package com.tube.funmaker.tiktube;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/** The launcher: hosts the game's screen in a plain container, in the engine's place. */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout gameView = new FrameLayout(this);
        setContentView(gameView);
    }
}
