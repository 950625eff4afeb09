// Stand-in helper shared by the ad SDK stand-ins (AppLovin MAX, AdMob): a blank full-screen ad laid over an
// activity, with a Close button, as a user sees an ad; no ad network is reached.
package standin;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrebex.SdkContext;

public final class AdScreen {

    private AdScreen() {
    }

    /** Lays a full-screen ad with the given label over the activity; Close takes it away and runs onClose. */
    public static void show(Activity activity, String label, Runnable onClose) {
        FrameLayout screen = new FrameLayout(activity);
        screen.setBackgroundColor(0xFF263238);
        screen.setClickable(true);
        TextView text = new TextView(activity);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setTextSize(24);
        screen.addView(text, new FrameLayout.LayoutParams(-2, -2, Gravity.CENTER));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> {
            ((ViewGroup) screen.getParent()).removeView(screen);
            onClose.run();
        });
        screen.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        activity.addContentView(screen, new ViewGroup.LayoutParams(-1, -1));
    }

    /** The activity in front, as the app's SDK context follows it; null if there is none. */
    public static Activity front() {
        return SdkContext.getInstance().getActivity();
    }
}
