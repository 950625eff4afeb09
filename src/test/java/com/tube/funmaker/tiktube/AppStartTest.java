package com.tube.funmaker.tiktube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void startsFromItsManifest() throws Exception {
        MYApplication app = (MYApplication) RuntimeEnvironment.getApplication();
        // The app's static context is the instance Robolectric built from the manifest.
        assertSame(app, MYApplication.getAppContext());

        Activity activity = Start.launch();
        assertTrue(activity instanceof MainActivity);
        // A FrameLayout as the content's first child shows MainActivity set its layout.
        assertTrue(((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0) instanceof FrameLayout);
    }
}
