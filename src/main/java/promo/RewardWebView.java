/*
 * Builds a vertical layout with a colored header above a WebView that loads config.link, and
 * reports user and timer events through a Listener. When config.clickMode matches one decoded mode
 * value, the header is taller and holds a tappable bar with a progress bar and a timer label. In
 * that mode startCountdown fills the bar over config.startTime seconds, marks the reward ready and
 * fires onReward; tapping the bar fires onClaim only after that. restart clears this state and
 * starts the countdown again. The close image and key presses fire onClose, and some URL prefixes
 * are sent out as an Intent instead of loading in the page.
 */
package promo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.android.game.R;

import decoder.StringDecoder;

public class RewardWebView extends LinearLayout {
    /**
     * Set only by the two-argument constructor, which is also the only one that builds the header
     * and the page.
     */
    private PromoData config;
    /**
     * Set to true only in the countdown's onFinish and cleared by restart. The click bar ignores
     * taps while it is false.
     */
    private boolean rewardReady = false;

    private WebView webView;
    private ProgressBar progressBar;
    private TextView timerLabel;

    /**
     * Package-private so that PromoOverlay.destroy can clear it directly.
     */
    Listener listener;

    /**
     * Holds at most one running timer. startCountdown cancels the old one before it creates a new
     * one.
     */
    private CountDownTimer countDownTimer;


    public void setH5Listener(Listener listener) {
        this.listener = listener;
    }

    private void buildHeader(Context context) {
        // The header is 153 dp tall when the click bar will sit under the title, and 63 dp
        // otherwise. The same clickMode test further down decides whether the bar is built.
        int headerSize = TextUtils.equals(config.clickMode, StringDecoder.decode(new byte[]{}, ""))
                ? dpToPx(context, 153) : dpToPx(context, 63);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerSize);
        RelativeLayout headerView = new RelativeLayout(context);
        headerView.setBackgroundColor(Color.parseColor(StringDecoder.decode(new byte[]{}, "")));
        addView(headerView, params);

        RelativeLayout.LayoutParams crossParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        crossParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        crossParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        crossParams.leftMargin = dpToPx(context, 10);
        crossParams.topMargin = dpToPx(context, 10);

        ImageView cross = new ImageView(context);
        cross.setImageResource(R.drawable.tiktubetop1);
        cross.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyClose();
            }
        });
        headerView.addView(cross, crossParams);

        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleParams.topMargin = dpToPx(context, 15);

        TextView titleLabel = new TextView(context);
        titleLabel.setText(StringDecoder.decode(new byte[]{}, ""));
        titleLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 25);
        titleLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleLabel.setTextColor(Color.WHITE);
        titleLabel.setGravity(Gravity.CENTER);
        headerView.addView(titleLabel, titleParams);


        // progressBar and timerLabel are created only in this branch and stay null otherwise,
        // which is why the countdown callbacks and restart check them for null.
        if (TextUtils.equals(config.clickMode, StringDecoder.decode(new byte[]{}, ""))) {
            RelativeLayout.LayoutParams clickBarLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 60 dp top margin puts the bar below the title, inside the 153 dp header chosen
            // for this mode.
            clickBarLayout.topMargin = dpToPx(context, 60);

            ConstraintLayout clickBar = new ConstraintLayout(context);
            headerView.addView(clickBar, clickBarLayout);
            clickBar.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (rewardReady) {
                        notifyClaim();
                    }
                }
            });

            ConstraintLayout.LayoutParams dollarParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            dollarParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
            dollarParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
            dollarParams.rightMargin = dpToPx(context, 10);

            ImageView dollar = new ImageView(context);
            // The generated id lets the progress bar constrain itself to this image.
            dollar.setId(View.generateViewId());
            dollar.setImageResource(R.drawable.tiktubetop3);
            clickBar.addView(dollar, dollarParams);

            // A width of 0 with both left and right constraints makes the bar stretch from 40 dp
            // past the left edge to 10 dp short of the dollar image.
            ConstraintLayout.LayoutParams progressParams = new ConstraintLayout.LayoutParams(0, dpToPx(context, 15));
            progressParams.leftMargin = dpToPx(context, 40);
            progressParams.rightMargin = dpToPx(context, 10);
            progressParams.topToTop = dollar.getId();
            progressParams.bottomToBottom = dollar.getId();
            progressParams.rightToLeft = dollar.getId();
            progressParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;

            progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
            progressBar.setId(View.generateViewId());

            // The max is in milliseconds, so progress can be set straight from elapsed time. For
            // example, startTime 5 gives a max of 5000. If startTime is not positive, the bar
            // keeps ProgressBar's default max.
            if (config.startTime > 0) {
                progressBar.setMax((int) (config.startTime * 1000));
            }

            progressBar.setProgressDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.tiktubeprogress1, null));
            clickBar.addView(progressBar, progressParams);

            ConstraintLayout.LayoutParams timerParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            timerParams.leftToLeft = progressBar.getId();
            timerParams.rightToRight = progressBar.getId();
            timerParams.topToBottom = progressBar.getId();
            timerParams.topMargin = dpToPx(context, 10);

            timerLabel = new TextView(context);
            timerLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            timerLabel.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            timerLabel.setTextColor(Color.WHITE);
            // restart rebuilds this text the same way, so the label shows config.startTime again
            // after each reset.
            timerLabel.setText(StringDecoder.decode(new byte[]{}, "") + config.startTime + StringDecoder.decode(new byte[]{}, ""));
            clickBar.addView(timerLabel, timerParams);
        }
    }

    private void notifyClose() {
        if (listener != null) {
            listener.onClose();
        }
    }

    private void notifyClaim() {
        if (listener != null) {
            listener.onClaim();
        }
    }

    private void notifyReward() {
        if (listener != null) {
            listener.onReward();
        }
    }

    /**
     * Clearing the field makes a second call a no-op. It also lets startCountdown know that no
     * timer is active.
     */
    public void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    public RewardWebView(Context context) {
        super(context);
    }

    public void reloadPage() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * After this, reloadPage does nothing because the field is null.
     */
    public void destroyPage() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    /**
     * config must be assigned before setup, because buildHeader reads clickMode and startTime.
     */
    public RewardWebView(Context context, PromoData cfg) {
        super(context);
        config = cfg;
        setup(context);
    }

    private void setup(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        buildHeader(context);

        LinearLayout.LayoutParams webParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView = new WebView(context);
        addView(webView, webParams);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returns true for URLs handed to an activity, so the WebView does not load them.
                // Any exception, such as startActivity finding no handler, is logged and the load
                // is still cancelled. Other URLs fall through to the default handling, which loads
                // them in the WebView.
                try {
                    String url = request.getUrl().toString();
                    if (!TextUtils.isEmpty(url)
                            && (url.startsWith(StringDecoder.decode(new byte[]{}, "")) ||
                            url.startsWith(StringDecoder.decode(new byte[]{}, "")) ||
                            url.startsWith(StringDecoder.decode(new byte[]{}, "")))) {
                        Intent intent = new Intent(StringDecoder.decode(new byte[]{}, ""));
                        intent.setData(Uri.parse(url));
                        context.startActivity(intent);
                        return true;
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });

        webView.setWebChromeClient(new WebChromeClient());

        final WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are turned on so that the loaded page's scripts and web
        // storage work.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webView.loadUrl(config.link);
        webView.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only key-down events are acted on, so each press is handled once. Non-back keys
                // return false after closing, so they still reach other handlers.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    // back navigates inside the page while possible, any other key press closes the view (back is consumed)
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
                        webView.goBack();
                        return true;
                    } else {
                        notifyClose();
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                }
                return false;
            }
        });
    }

    private int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel. For example, 10 dp at density
        // 2.625 gives 26.25 + 0.5, which truncates to 26.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Called by PromoOverlay.startCountdown and by restart. It runs only with a positive startTime
     * and in the click-bar mode, so in other modes onReward never fires and claiming stays
     * disabled. The timer ticks every 50 ms.
     */
    void startCountdown() {
        cancelTimer();
        if (config.startTime > 0 && TextUtils.equals(config.clickMode, StringDecoder.decode(new byte[]{}, ""))) {
            countDownTimer = new CountDownTimer(config.startTime * 1000, 50) {
                @Override
                public void onFinish() {
                    if (timerLabel != null) {
                        timerLabel.setText(StringDecoder.decode(new byte[]{}, ""));
                    }
                    if (progressBar != null) {
                        // The last tick can land short of the end, so the bar is filled to max
                        // explicitly.
                        progressBar.setProgress(progressBar.getMax());
                    }
                    rewardReady = true;
                    notifyReward();
                }
                @Override
                public void onTick(long leftMillis) {
                    // Elapsed time is the total minus what remains. For example, startTime 5 with
                    // 3200 ms left gives progress 1800 out of 5000.
                    int elapsed = (int) (config.startTime * 1000 - leftMillis);
                    if (progressBar != null) {
                        progressBar.setProgress(elapsed);
                    }
                }
            }.start();
        }
    }

    /**
     * Readiness, the label and the timer are reset before the countdown starts again.
     * PromoOverlay.show calls this every time the overlay is shown.
     */
    public void restart() {
        rewardReady = false;
        cancelTimer();
        if (timerLabel != null) {
            timerLabel.setText(StringDecoder.decode(new byte[]{}, "") + config.startTime + StringDecoder.decode(new byte[]{}, ""));
        }
        startCountdown();
    }


    public interface Listener {
        void onClose();
        void onClaim();
        void onReward();
    }
}
