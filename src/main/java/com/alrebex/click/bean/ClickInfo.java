package com.alrebex.click.bean;

import android.content.Context;

import com.alrebex.bean.AdInfo;

/** What the click pipeline needs from a clicked ad: its click facts, a context, a user agent and extra content. */
public interface ClickInfo {

    AdInfo getAdInfo();

    Context getApplicationContext();

    String getUa();

    String getOtherContent();

    /** What one click came to: the page a jump landed on, where it leads, and why it failed. */
    class ClickResult {
        /**
         * Starts empty rather than null, so readers of a failed click still get a string.
         */
        public String htmlContent = "";
        /**
         * Set to the ad's click jump URL when the click starts.
         */
        public String targetUrl;
        public String errorMessage;
    }
}
