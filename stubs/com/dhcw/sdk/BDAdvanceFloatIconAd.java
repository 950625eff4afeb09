// Stand-in for the BD (dhcw) ad SDK's float icon: it shows a plain square placeholder in the frame it is given.
package com.dhcw.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

public class BDAdvanceFloatIconAd {

    private final FrameLayout frame;
    private BDAdvanceFloatIconListener listener;

    public BDAdvanceFloatIconAd(Activity activity, FrameLayout frame, String posId) {
        this.frame = frame;
    }

    public void setBdAdvanceFloatIconListener(BDAdvanceFloatIconListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        frame.post(() -> {
            if (frame.getChildCount() == 0) {
                View icon = new View(frame.getContext());
                icon.setBackgroundColor(Color.rgb(0, 150, 136));
                icon.setOnClickListener(v -> listener.onAdClicked());
                frame.addView(icon, new FrameLayout.LayoutParams(-1, -1));
            }
            listener.onAdShow();
        });
    }
}
