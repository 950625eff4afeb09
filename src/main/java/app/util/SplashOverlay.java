package app.util;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.android.game.R;

public class SplashOverlay {
    @SuppressLint("StaticFieldLeak")
    private static SplashOverlay instance = new SplashOverlay();
    private View overlayView;

    public static SplashOverlay getInstance() {
        return instance;
    }

    public void attach(final Activity activity, ViewGroup root) {
        this.overlayView = createOverlayView(activity);
        if (root instanceof FrameLayout) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1, 17);
            root.addView(this.overlayView, params);
        } else if (root instanceof RelativeLayout) {
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(-1, -2);
            params2.addRule(12);
            root.addView(this.overlayView, params2);
        } else {
            root.addView(this.overlayView);
        }

    }

    private View createOverlayView(Activity activity) {
        RelativeLayout overlay = new RelativeLayout(activity);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -1);
        overlay.setLayoutParams(params);
        overlay.setBackgroundResource(R.mipmap.app_launcher_mask);
        return overlay;
    }

    public void dismiss() {
        View overlay = this.overlayView;
        if (overlay != null && overlay.getParent() != null) {
            this.overlayView.animate().alpha(0.0F).setDuration(500L).setListener(new Animator.AnimatorListener() {
                public void onAnimationStart(Animator animation) {
                }

                public void onAnimationEnd(Animator animation) {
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
