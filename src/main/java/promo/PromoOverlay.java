/*
 * Wraps a RewardWebView in a full-screen overlay added to an activity's content view, and forwards
 * the view's close, claim and reward events to a single OverlayListener set by setCallback. The
 * activity is held only weakly, so show adds the view only while the activity can still be
 * reached. A close from the page or from destroy detaches the view and stops its timer before the
 * listener hears of it. destroy also tears down the web page and drops the view, after which show,
 * hide and startCountdown do nothing.
 */
package promo;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

public class PromoOverlay {
    private RewardWebView view;

    private WeakReference<Activity> activityRef;
    private OverlayListener callback;

    public PromoOverlay(Activity activity, PromoData config) {
        // Fields start out null in a constructor, so this block always runs.
        if (view == null) {
            activityRef = new WeakReference<>(activity);
            view = new RewardWebView(activity, config);
            // redirect events
            view.setH5Listener(new RewardWebView.Listener() {
                @Override
                public void onClose() {
                    notifyClose();
                }
                @Override
                public void onClaim() {
                    notifyClaim();
                }
                @Override
                public void onReward() {
                    notifyReward();
                }
            });
        }
    }

    private void notifyClaim() {
        if (callback != null) {
            callback.onClaim();
        }
    }

    private void notifyReward() {
        if (callback != null) {
            callback.onReward();
        }
    }

    /**
     * Detaching the view here lets a later show add it again. An exception during removal is only
     * logged, and the listener is still told about the close.
     */
    private void notifyClose() {
        if (view != null) {
            try {
                if (view.getParent() != null) {
                    ((ViewGroup) view.getParent()).removeView(view);
                }
                view.cancelTimer();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (callback != null) {
            callback.onClose();
        }
    }

    /**
     * notifyClose runs first, so the listener gets onClose during destroy as well, before the
     * callback is cleared.
     */
    public void destroy() {
        notifyClose();
        view.destroyPage();
        view.listener = null;
        view = null;
        callback = null;
    }

    /**
     * The view is added only when it has no parent, so repeated calls don't attach it twice. Each
     * call then makes it visible, reloads the page and resets the countdown through restart.
     */
    public void show() {
        if (view != null) {
            if (view.getParent() == null) {
                if (activityRef != null && activityRef.get() != null) {
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    activityRef.get().addContentView(view, params);
                }
            }
            view.setVisibility(View.VISIBLE);
            view.reloadPage();
            view.restart();
        }
    }

    public void setCallback(OverlayListener listener) {
        callback = listener;
    }

    public RewardWebView getView() {
        return view;
    }

    /**
     * The view stays attached while hidden, so a later show only reloads the page and restarts the
     * countdown.
     */
    public void hide() {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
            view.cancelTimer();
        }
    }

    public void startCountdown() {
        if (view != null) {
            view.startCountdown();
        }
    }

    public interface OverlayListener {
        void onClose();
        void onClaim();
        void onReward();
    }
}
