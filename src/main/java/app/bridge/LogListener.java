/*
 * Default TrackingListener that ListenerDispatcher uses until setDelegate installs another one.
 * Every method writes one line with Log.e under a single tag, whatever level the method name
 * suggests. Every boolean method returns true, so the dispatcher never holds a value back while
 * this listener is the delegate. Some methods append their argument to the decoded message, while
 * others log the message alone.
 */
package app.bridge;

import android.util.Log;

import com.appsflyer.AdAssets;
import com.appsflyer.AppContext;
import com.appsflyer.AttributionData;

import decoder.StringDecoder;

import java.util.List;

public class LogListener implements TrackingListener {
    /**
     * Decoded once when the class loads and shared by every instance.
     */
    private static String tag = StringDecoder.decode(new byte[]{}, "");

    @Override
    public boolean onConversionData(List<AdAssets> data) {
        Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean onAppOpenAttribution(List<AdAssets> data) {
        Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean onAttributionData(List<AttributionData> data) {
        Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean onPurchaseVerified(List<AppContext> data) {
        Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean setCustomerUserId(String id) {
        // The id is appended, so it shows up in the log output. A null id does not fail, because
        // string concatenation turns it into the text null.
        Log.e(tag, StringDecoder.decode(new byte[]{}, "") + id);
        return true;
    }

    @Override
    public boolean setReferrer(String referrer) {
        Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean setCampaign(String campaign) {
        Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean setMediaSource(String mediaSource) {
        Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean setDeviceId(String devId) {
        Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean setAfChannel(String channel) {
        Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean setAdditionalData(String data) {
        Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean setFirstLaunch(boolean _fl) {
        // The boolean is appended as true or false after the decoded message.
        Log.e(tag, StringDecoder.decode(new byte[]{}, "") + _fl);
        return true;
    }

    @Override
    public boolean onEventSent(String eventName) {
        Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean onEventFailed(String eventName) {
        Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean onTokenRefreshed(String token) {
        Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean onSessionStarted(String session) {
        Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
        return true;
    }

    @Override
    public boolean isEnabled(String moduleId) {
        // Returns true for any module id, including null, and logs nothing, so every module counts
        // as enabled while this is the delegate.
        return true;
    }

    @Override
    public void flush() {
        // Only logs, because nothing is buffered in this class and so there is nothing to write
        // out.
        Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void logVerbose(String msg) {
        // Error level is used even for verbose messages, so filtering on log level will not
        // separate these entries.
        Log.e(tag, StringDecoder.decode(new byte[]{}, "") + msg);
    }

    @Override
    public void logDebug(String msg) {
        Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void logInfo(String msg) {
        Log.e(tag, StringDecoder.decode(new byte[]{}, "") + msg);
    }

    @Override
    public void logNotice(String msg) {
        Log.e(tag, StringDecoder.decode(new byte[]{}, "") + msg);
    }

    @Override
    public void logWarning(String msg) {
        // The msg argument is not included, so the warning that replayPending sends before
        // initialization shows only the decoded text.
        Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void logError(String msg) {
        Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void logCritical(String msg) {
        Log.e(tag, StringDecoder.decode(new byte[]{}, "") + msg);
    }

    @Override
    public void logAlert(String msg) {
        Log.e(tag, StringDecoder.decode(new byte[]{}, "") + msg);
    }

    @Override
    public void logTrace(String msg) {
        Log.e(tag, StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void onRewardedVideoAdClosed(String id) {
        // The ad id is appended so that each closed or clicked ad can be told apart in the log.
        Log.e(tag, StringDecoder.decode(new byte[]{}, "") + id);
    }

    @Override
    public void onInterstitialAdClicked(String id) {
        Log.e(tag, StringDecoder.decode(new byte[]{}, "") + id);
    }
}
