/*
 * Manages the on-screen life of one promo campaign inside an activity. show lazily creates a
 * transparent full-screen container and a PromoBannerView, places the banner at the given
 * coordinates, and records an impression only when the banner is newly attached. Clicks are routed
 * by action type to opening a link, opening a store page, or attaching the campaign's PromoOverlay
 * from PromoManager's shared map. Show, click, claim and reward events are forwarded to the
 * PromoManager singleton, and removeViews tears down the banner, container and overlay together.
 */
package promo;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import decoder.StringDecoder;
import app.util.AppUtils;

public class PromoEntry {
    /**
     * Set and refreshed by PromoManager.loadEntries; while it is null, clicks are ignored.
     */
    PromoData info;
    PromoOverlay overlay;
    PromoBannerView bannerView;
    FrameLayout container;
    FrequencyCap frequencyCap;
    private final String tag = StringDecoder.decode(new byte[]{},"");
    private Activity activity;

    public void show(Activity activity, int width, int height, int x, int y) {
        String message = StringDecoder.decode(new byte[]{},"")
                + width + StringDecoder.decode(new byte[]{},"")
                + height + StringDecoder.decode(new byte[]{},"")
                + x + StringDecoder.decode(new byte[]{},"")
                + y;
        // A different or finishing activity makes the old views unusable, so they are removed and
        // then rebuilt for the new activity.
        if (this.activity != null && (this.activity.isFinishing() || this.activity != activity)) {
            StringDecoder.decode(new byte[]{},"");
            removeViews();
        }
        this.activity = activity;
        if (this.container == null) {
            StringDecoder.decode(new byte[]{},"");
            try {
                container = new FrameLayout(this.activity);
                container.setBackgroundColor(Color.TRANSPARENT);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
                this.activity.addContentView(container,lp);
            } catch (Exception e) {
                StringDecoder.decode(new byte[]{},"");
                e.printStackTrace();
            }
        }
        if (bannerView == null) {
            // The banner keeps the data and size it was first built with; later calls with other
            // sizes only move it until removeViews clears it.
            bannerView = new PromoBannerView(activity,info,width,height);
        }
        // An already attached banner means this is a repeat call, so only its position changes and
        // no impression is counted.
        if (bannerView.getParent() != null) {
            StringDecoder.decode(new byte[]{},"");
            bannerView.setX(x);
            bannerView.setY(y);
        } else {
            StringDecoder.decode(new byte[]{},"");
            try {
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width,height);
                bannerView.setX(x);
                bannerView.setY(y);
                container.addView(bannerView,params);
                // Runs only after addView succeeds, so a failed attach is not counted against the
                // frequency cap.
                recordShown();
            } catch (Exception e) {
                StringDecoder.decode(new byte[]{},"");
                e.printStackTrace();
            }
        }
        // The listener is set again on every call and replaces the previous one.
        bannerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleClick();
            }
        });
    }

    public void releaseOverlay() {
        if (overlay != null) {
            overlay.destroy();
            // Also removes the campaign's overlay from the shared map, so a later showEntry can
            // create a fresh one.
            PromoManager.getInstance().getOverlays().remove(info.campaignId);
            overlay = null;
        }
    }

    public void pauseOverlay() {
        if (overlay != null) {
            overlay.hide();
        }
    }

    private final PromoOverlay.OverlayListener overlayListener = new PromoOverlay.OverlayListener() {
        @Override
        public void onClaim() {
            PromoEntry.this.onRewardClaimed();
        }

        @Override
        public void onClose() {
            // Clears the listener so a closed overlay sends no further claim or reward callbacks
            // to this entry.
            overlay.setCallback(null);
        }

        @Override
        public void onReward() {
            onRewardEarned();
        }
    };

    public void onRewardClaimed() {
        PromoManager.getInstance().notifyClaimed(this);
    }

    public void removeViews() {
        if (bannerView != null) {
            try {
                if (bannerView.getParent() != null) {
                    ViewGroup viewGroup = (ViewGroup) bannerView.getParent();
                    viewGroup.removeView(bannerView);
                }
                // Cleared even when the banner was never attached, so the next show builds a new
                // banner.
                bannerView = null;
            } catch (Exception e) {
                StringDecoder.decode(new byte[]{},"");
                e.printStackTrace();
            }
        }
        if (container != null) {
            try {
                if (container.getParent() != null) {
                    ViewGroup viewGroup = (ViewGroup) container.getParent();
                    viewGroup.removeView(container);
                }
                container = null;
            } catch (Exception e) {
                StringDecoder.decode(new byte[]{},"");
                e.printStackTrace();
            }
        }
        releaseOverlay();
    }

    public void onRewardEarned() {
        PromoManager.getInstance().notifyRewarded(this);
    }

    public void handleClick() {
        if (info == null) {
            StringDecoder.decode(new byte[]{},"");
            return;
        }
        if (this.activity == null || this.activity.isFinishing()) {
            StringDecoder.decode(new byte[]{},"");
            return;
        }
        // The three branches compare actionType with three separate StringDecoder values; an
        // action type that matches none of them still reaches notifyClicked.
        if (TextUtils.equals(info.actionType,StringDecoder.decode(new byte[]{},""))) {
            if (!TextUtils.isEmpty(info.link)) {
                AppUtils.openUrl(activity,info.link);
            }
        } else if (TextUtils.equals(info.actionType,StringDecoder.decode(new byte[]{},""))) {
            if (!TextUtils.isEmpty(info.extra)) {
                AppUtils.openStore(activity,info.extra,info.link);
            }
        } else if (TextUtils.equals(info.actionType,StringDecoder.decode(new byte[]{},""))) {
            // On the first click the overlay is taken from the shared map and, if its view has no
            // parent, added to the activity and its countdown started. While an overlay is held,
            // later clicks hide it and set the listener again.
            if (overlay == null) {
                overlay = PromoManager.getInstance().getOverlays().get(info.campaignId);
                if (overlay != null) {
                    overlay.setCallback(overlayListener);
                    LinearLayout layout = overlay.getView();
                    if (layout != null) {
                        if (layout.getParent() == null) {
                            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                            activity.addContentView(layout,layoutParams);
                            overlay.startCountdown();
                        }
                    }
                }
            } else {
                overlay.hide();
                if (overlay.getView() != null) {
                    overlay.setCallback(overlayListener);
                }
            }
        }
        // Reported for every click that passes the info and activity checks, whatever the action
        // type.
        PromoManager.getInstance().notifyClicked(this);
    }

    public void resumeOverlay() {
        if (overlay != null) {
            overlay.show();
        }
    }

    public void recordShown() {
        if (frequencyCap != null) {
            frequencyCap.recordShow();
        }
        // notifyShown still runs when the entry has no frequency cap.
        PromoManager.getInstance().notifyShown(this);
    }
}
