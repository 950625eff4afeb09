package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.ViewGroup;

import com.tube.funmaker.tiktube.MainActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashOverlayTest {

    @Test
    public void theMaskCoversTheGameUntilItFadesOut() {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        int before = content.getChildCount();

        SplashOverlay.getInstance().attach(activity, content);
        // The mask is added as the last child, so the child count from before the attach is its
        // index.
        assertEquals(before + 1, content.getChildCount());
        assertNotNull(content.getChildAt(before).getBackground());

        SplashOverlay.getInstance().dismiss();
        // The fade-out runs on the main looper, and 500 ms of idle time must cover it before the
        // mask is removed.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals(before, content.getChildCount());
    }
}
