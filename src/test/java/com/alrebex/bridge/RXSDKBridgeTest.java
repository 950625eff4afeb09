package com.alrebex.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alrebex.RXError;
import com.alrebex.RXSDK;
import com.alrebex.SdkContext;
import com.tube.funmaker.tiktube.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Unity's entry to the RX ad SDK, from the started app: init, and loads that fail before reaching a format. */
@RunWith(RobolectricTestRunner.class)
public class RXSDKBridgeTest {

    /**
     * Copy-on-write, since the listener adds from another thread while the test thread polls and
     * removes.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();

    private final RXBridgeInitListener initListener = new RXBridgeInitListener() {
        @Override
        public void onSDKInitSuccess() {
            heard.add("success");
        }

        @Override
        public void onSDKInitFailure(String msg) {
            heard.add("failure " + msg);
        }
    };

    /** Waits up to 10 s for the init's answer, which comes off the caller's thread. */
    private String next() throws InterruptedException {
        for (int i = 0; i < 200 && heard.isEmpty(); i++) {
            Thread.sleep(50);
        }
        // remove(0) throws if nothing came in time, so a silent init fails the test instead of
        // hanging it.
        return heard.remove(0);
    }

    @Test
    public void initFindsTheAppByItselfAndReportsSuccessOrFailure() throws Exception {
        // The started activity must exist before init, which is expected to find the app and this
        // activity on its own.
        Activity game = Robolectric.buildActivity(MainActivity.class).setup().get();
        Field initialized = RXSDK.class.getDeclaredField("initialized");
        initialized.setAccessible(true);
        // A null receiver works because the flag is static, and it outlives each test in this JVM.
        initialized.setBoolean(null, false); // as before any init in this JVM
        RXSDKBridge.init("", initListener);
        assertEquals("failure The app id is empty", next());
        assertFalse(RXSDK.INSTANCE.isInitialized());

        RXSDKBridge.init("app-1", initListener);
        assertEquals("success", next());
        assertTrue(RXSDK.INSTANCE.isInitialized());
        assertEquals("app-1", RXSDK.INSTANCE.getAppID());
        assertSame(RuntimeEnvironment.getApplication(), SdkContext.getInstance().getContext());
        assertSame(game, SdkContext.getInstance().getActivity());
    }

    @Test
    public void loadWithAnEmptyUnitIdFails() {
        Robolectric.buildActivity(MainActivity.class).setup();
        RXSDKBridge.setRXSplashListener("", new RXBridgeSplashListener() {
            public void success(String adInfo) {}
            public void failure(String adInfo, String msg) { heard.add(adInfo + " " + msg); }
            public void timeout(String adInfo) {}
            public void onShowSuccess(String adInfo) {}
            public void onShowFailure(String adInfo, String msg) {}
            public void onClick(String adInfo) {}
            public void onDismiss(String adInfo) {}
        });
        RXSDKBridge.loadSplash("", 5);
        // With no offer, the failure's ad info carries the unit id and price 0.
        assertEquals("{\"unit_id\":\"\",\"price\":0} " + RXError.EMPTY_UNIT_ID.getMsg(), heard.remove(0));
    }
}
