package com.fenreria.sdk.rewardedvideo;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.fenreria.sdk.AdData;
import com.fenreria.sdk.AdSettings;
import com.fenreria.sdk.RewardVideoFinishEvent;
import com.fenreria.sdk.RewardVideoPlayBeginEvent;
import com.fenreria.sdk.RewardedVideo201AdObject;
import com.fenreria.sdk.StatsEvent;
import com.fenreria.sdk.UploadManager;
import com.fenreria.sdk.core.UrlOpener;

/**
 * Plays a rewarded video full screen: the end of the video is the reward, a touch opens the ad's link, Close ends it.
 */
public class RewardedVideoActivity extends Activity {
    static final String EXTRA_UNIT_ID = "unit_id";
    static final String EXTRA_AD = "ad";
    static final String EXTRA_VIDEO = "video";

    private RewardedVideoAd rewardedVideoAd;
    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String unitId = getIntent().getStringExtra(EXTRA_UNIT_ID);
        // The same instance that started this activity, since getInstance keeps one per unit id.
        rewardedVideoAd = RewardedVideoAd.getInstance(unitId);
        final AdData ad = getIntent().getParcelableExtra(EXTRA_AD);
        final AdSettings object = ad.getAdObject();

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        VideoView video = new VideoView(this);
        root.addView(video, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        Button close = new Button(this);
        close.setText("Close");
        // finish leads to onDestroy, which reports the close.
        close.setOnClickListener(v -> finish());
        root.addView(close, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);

        // The reward is reported only when playback reaches the end; closing early gives no
        // completion.
        video.setOnCompletionListener(player -> {
            report(new RewardVideoFinishEvent(ad.getSource(), ad.getCrid(),
                    (System.currentTimeMillis() - startTime) / 1000, unitId, ad.getSid()));
            listener().onRewardedAdCompleted(rewardedVideoAd);
        });
        video.setOnTouchListener((v, event) -> {
            // Only a finished touch counts, and only a RewardedVideo201AdObject has a link.
            // Returning true consumes every touch, so the video view gets none.
            if (event.getAction() == MotionEvent.ACTION_UP && object instanceof RewardedVideo201AdObject) {
                listener().onRewardedAdClick(rewardedVideoAd);
                UrlOpener.openUrl(this, ((RewardedVideo201AdObject) object).getPopupLink().getUrl(), false);
            }
            return true;
        });
        video.setVideoPath(getIntent().getStringExtra(EXTRA_VIDEO));
        video.start();
        // Taken right after start; the finish event's duration is measured from here.
        startTime = System.currentTimeMillis();
        report(new RewardVideoPlayBeginEvent(ad.getSource(), ad.getCrid(), unitId, ad.getSid()));
        listener().onRewardedAdShowed(rewardedVideoAd);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy of this activity instance.
        listener().onRewardedAdClosed(rewardedVideoAd);
    }

    /** The unit's listener (RewardedAdManager sets one before it loads). */
    private RewardedVideoListener listener() {
        return rewardedVideoAd.getListener();
    }

    private static void report(StatsEvent event) {
        // Events are only stored here; unlike FenreRiaSdk.report, no upload is started.
        UploadManager.insertEvents(new StatsEvent[]{event});
    }

}
