package com.fenreria.sdk.interactive;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.fenreria.sdk.BasicJsApi;
import com.fenreria.sdk.Cancellable;
import com.fenreria.sdk.InteractiveAdApi;
import com.fenreria.sdk.ResultCallback;
import com.fenreria.sdk.core.AdError;
import com.fenreria.sdk.core.FenreriaAd;
import com.fenreria.sdk.interactive.bean.InteractiveAdBean;

/**
 * An interactive ad: the ad server's page for a placement, in a web view of the asked size whose script reaches the
 * SDK's bridge (BasicJsApi).
 */
public class InteractiveAdView extends FrameLayout implements FenreriaAd {
    private InteractiveAdListener listener;
    private WebView webView;
    private Cancellable request;
    private String placement;

    public InteractiveAdView(Context context) {
        super(context);
    }

    public void setAdListener(InteractiveAdListener listener) {
        this.listener = listener;
    }

    @Override
    public String getUnitId() {
        return placement;
    }

    /** Loads the placement's page at width x height; autoClose is the host's and not used by the view. */
    public void showAd(int width, int height, boolean autoClose, String placement) {
        this.placement = placement;
        // The size applies only if the view already has layout params, that is, once it has been
        // added to a parent. Otherwise width and height are ignored.
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
        // The web view and its bridge are made once and reused by later showAd calls.
        if (webView == null) {
            webView = new WebView(getContext());
            webView.getSettings().setJavaScriptEnabled(true);
            // Without an Activity context, the bridge gets a null activity.
            new BasicJsApi().attach(getContext() instanceof Activity ? (Activity) getContext() : null, webView);
            addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Only one query is kept per view: the previous one is cancelled before the new placement
        // is asked for.
        if (request != null) {
            request.cancel();
        }
        request = InteractiveAdApi.fetchInteractiveAds(getContext(), placement, new ResultCallback<InteractiveAdBean>() {
            @Override
            public void onSuccess(InteractiveAdBean data) {
                // An answer without a page URL counts as a load failure with code -1.
                if (TextUtils.isEmpty(data.getUrl())) {
                    onError(-1, "no ad", null);
                    return;
                }
                // onAdLoaded fires as soon as loading starts, not when the page finishes.
                webView.loadUrl(data.getUrl());
                if (listener != null) {
                    listener.onAdLoaded(InteractiveAdView.this);
                }
            }

            @Override
            public void onError(int error, String errorMsg, String body) {
                if (listener != null) {
                    listener.onAdLoadFailure(InteractiveAdView.this, new AdError(error, errorMsg));
                }
            }
        });
    }
}
