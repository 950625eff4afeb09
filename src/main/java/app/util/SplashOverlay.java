/*
 * Shows a full-size launcher-mask view over an activity's root layout and later fades it out and
 * removes it. One shared instance holds the current overlay view, so attach must come before
 * dismiss, and dismiss clears the reference only after the fade ends.
 */
package app.util;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.game.R;

public class SplashOverlay {
    @SuppressLint("StaticFieldLeak")
    private static SplashOverlay instance = new SplashOverlay();
    /**
     * Set by attach and cleared once the fade-out removes it; a second attach replaces the
     * reference without removing the earlier view.
     */
    private View overlayView;

    public static SplashOverlay getInstance() {
        return instance;
    }

    public void attach(final Activity activity, ViewGroup root) {
        this.overlayView = createOverlayView(activity);
        // Params match the root's type: a FrameLayout gets full size and centered, a
        // RelativeLayout gets full width pinned to the bottom with wrapped height, and any other
        // group uses its default params.
        if (root instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
            root.addView(this.overlayView, params);
        } else if (root instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            root.addView(this.overlayView, params);
        } else {
            root.addView(this.overlayView);
        }

    }

    private View createOverlayView(Activity activity) {
        RelativeLayout overlay = new RelativeLayout(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        overlay.setLayoutParams(params);
        overlay.setBackgroundResource(R.mipmap.app_launcher_mask);
        return overlay;
    }

    public void dismiss() {
        View overlay = this.overlayView;
        if (overlay != null && overlay.getParent() != null) {
            // Fades to transparent over 500 ms; removal waits for onAnimationEnd, so the overlay
            // stays in the tree during the fade.
            this.overlayView.animate().alpha(0.0F).setDuration(500L).setListener(new Animator.AnimatorListener() {
                public void onAnimationStart(Animator animation) {
                }

                public void onAnimationEnd(Animator animation) {
                    // Checked again because the view may have been detached, or the reference
                    // cleared, during the fade.
                    if (SplashOverlay.this.overlayView != null && SplashOverlay.this.overlayView.getParent() != null) {
                        ((ViewGroup) SplashOverlay.this.overlayView.getParent()).removeView(SplashOverlay.this.overlayView);
                        SplashOverlay.this.overlayView = null;
                    }

                }

                public void onAnimationCancel(Animator animation) {
                }

                public void onAnimationRepeat(Animator animation) {
                }
            }).start();
        }
    }
}
