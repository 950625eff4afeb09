/*
 * Turns a mediated ad's callback data into revenue and attribution reports. reportAdRevenue first
 * maps the ad's network name to a reporting name with normalizeNetwork. It then sends a detailed
 * revenue record to EventTracker and fires a combined event name through two attribution calls in
 * sendEvent. Finally, for one event type only, it posts a JSON revenue payload to
 * Mediation.trackRevenue. Failures in the attribution and payload steps are caught, while
 * exceptions from the earlier steps reach the caller.
 */
package app.max;

import android.text.TextUtils;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.appsflyer.Mediation;
import com.appsflyer.AttributionEvents;

import app.reporting.EventTracker;

import com.appsflyer.ad.AppHolder;

import org.json.JSONObject;

import decoder.StringDecoder;

public class AdRevenueReporter {
    /**
     * Log tag for the unknown-network message; the static block replaces the empty initial value
     * when the class loads.
     */
    private static String TAG = "";

    static {
        TAG = StringDecoder.b(new byte[]{}, "");
    }

    /**
     * Maps a network name to a reporting name in two steps: a switch on the hash code, confirmed
     * by equals, picks an index, and a second switch turns that index into the returned string. A
     * null name throws NullPointerException at hashCode.
     */
    public static String normalizeNetwork(String network) {
        // Resolve the network name to a case index; unknown names give -1
        int index = 15;
        // Each successful match leaves this labelled block with break match, skipping the reset to
        // -1 at its end. A name whose hash matches but whose text differs breaks only the switch
        // and falls through to that reset.
        match: {
            // Different strings can share a hash code, so each case still compares the text with
            // equals before accepting the match.
            switch (network.hashCode()) {
                case -2118473762:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        index = 10;
                        break match;
                    }
                    break;
                case -2101398755:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        index = 3;
                        break match;
                    }
                    break;
                case -2101048242:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        index = 11;
                        break match;
                    }
                    break;
                case -1911674237:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        index = 19;
                        break match;
                    }
                    break;
                case -1841273621:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        index = 32;
                        break match;
                    }
                    break;
                case -1815097323:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        index = 20;
                        break match;
                    }
                    break;
                case -1797095055:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        index = 22;
                        break match;
                    }
                    break;
                case -1721428911:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        index = 25;
                        break match;
                    }
                    break;
                case -1654014959:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        index = 26;
                        break match;
                    }
                    break;
                case -1483680708:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        index = 30;
                        break match;
                    }
                    break;
                case -1449420461:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        index = 2;
                        break match;
                    }
                    break;
                case -1275066445:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        index = 7;
                        break match;
                    }
                    break;
                case -1207509743:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        index = 29;
                        break match;
                    }
                    break;
                // This match exits without assigning, so the name keeps the initial index 15.
                case -1164953351:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        break match;
                    }
                    break;
                case -885611305:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        index = 8;
                        break match;
                    }
                    break;
                case -795510179:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        index = 16;
                        break match;
                    }
                    break;
                case -792031545:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        index = 6;
                        break match;
                    }
                    break;
                case -646417621:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        index = 1;
                        break match;
                    }
                    break;
                case -513187163:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        index = 4;
                        break match;
                    }
                    break;
                case 2336756:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        index = 13;
                        break match;
                    }
                    break;
                case 2390490:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        index = 14;
                        break match;
                    }
                    break;
                case 2424269:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        index = 17;
                        break match;
                    }
                    break;
                case 2581482:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        index = 21;
                        break match;
                    }
                    break;
                case 63078704:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        index = 27;
                        break match;
                    }
                    break;
                case 82545010:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        index = 28;
                        break match;
                    }
                    break;
                case 149942051:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        index = 12;
                        break match;
                    }
                    break;
                case 561774310:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        index = 5;
                        break match;
                    }
                    break;
                case 822154038:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        index = 9;
                        break match;
                    }
                    break;
                case 1214795319:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        index = 0;
                        break match;
                    }
                    break;
                case 1536087374:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        index = 18;
                        break match;
                    }
                    break;
                case 1550256801:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        index = 31;
                        break match;
                    }
                    break;
                case 1553154373:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        index = 23;
                        break match;
                    }
                    break;
                case 2015979731:
                    if (network.equals(StringDecoder.b(new byte[]{}, ""))) {
                        index = 24;
                        break match;
                    }
                    break;
                default:
                    break;
            }
            // Reached for any unknown name, either one whose hash has no case or one whose hash
            // matches but whose text does not.
            index = -1;
        }
        // Example: a name matching case 1214795319 gets index 0 and returns the same string as
        // indexes 1 and 2; indexes 6 and 7 also share one result.
        switch (index) {
            case 0:
            case 1:
            case 2:
                return StringDecoder.b(new byte[]{}, "");
            case 3:
                return StringDecoder.b(new byte[]{}, "");
            case 4:
                return StringDecoder.b(new byte[]{}, "");
            case 5:
                return StringDecoder.b(new byte[]{}, "");
            case 6:
            case 7:
                return StringDecoder.b(new byte[]{}, "");
            case 8:
                return StringDecoder.b(new byte[]{}, "");
            case 9:
                return StringDecoder.b(new byte[]{}, "");
            case 10:
                return StringDecoder.b(new byte[]{}, "");
            case 11:
                return StringDecoder.b(new byte[]{}, "");
            case 12:
                return StringDecoder.b(new byte[]{}, "");
            case 13:
                return StringDecoder.b(new byte[]{}, "");
            case 14:
                return StringDecoder.b(new byte[]{}, "");
            case 15:
                return StringDecoder.b(new byte[]{}, "");
            case 16:
                return StringDecoder.b(new byte[]{}, "");
            case 17:
                return StringDecoder.b(new byte[]{}, "");
            case 18:
                return StringDecoder.b(new byte[]{}, "");
            case 19:
                return StringDecoder.b(new byte[]{}, "");
            case 20:
                return StringDecoder.b(new byte[]{}, "");
            case 21:
                return StringDecoder.b(new byte[]{}, "");
            case 22:
                return StringDecoder.b(new byte[]{}, "");
            case 23:
                return StringDecoder.b(new byte[]{}, "");
            case 24:
                return StringDecoder.b(new byte[]{}, "");
            case 25:
                return StringDecoder.b(new byte[]{}, "");
            case 26:
                return StringDecoder.b(new byte[]{}, "");
            case 27:
                return StringDecoder.b(new byte[]{}, "");
            case 28:
                return StringDecoder.b(new byte[]{}, "");
            case 29:
                return StringDecoder.b(new byte[]{}, "");
            case 30:
                return StringDecoder.b(new byte[]{}, "");
            case 31:
                return StringDecoder.b(new byte[]{}, "");
            case 32:
                return StringDecoder.b(new byte[]{}, "");
            // An unknown name (index -1) is logged as an error with the raw name appended and
            // returned unchanged, so reports still carry a network value.
            default:
                Log.e(TAG, StringDecoder.b(new byte[]{}, "") + network);
                return network;
        }
    }

    /**
     * Casts adInfo to MaxAd; any other type throws ClassCastException before anything is reported.
     */
    public static void reportAdRevenue(String adEventType, String eventKey, Object adInfo) {
        reportAdRevenue(adEventType, eventKey, (MaxAd) adInfo);
    }

    /**
     * Needs a non-null adInfo with a non-null network name, since both are dereferenced before any
     * try block.
     */
    public static void reportAdRevenue(String adEventType, String eventKey, MaxAd adInfo) {
        String network = normalizeNetwork(adInfo.getNetworkName());
        // The ad unit id fills two argument positions here, and getRevenue is read once for this
        // call and again for the payload below.
        EventTracker.trackRevenueDetailed(
                StringDecoder.b(new byte[]{}, ""),
                eventKey,
                adInfo.getAdUnitId(),
                StringDecoder.b(new byte[]{}, ""),
                adEventType,
                adInfo.getRevenue(),
                StringDecoder.b(new byte[]{}, ""),
                adInfo.getAdUnitId(),
                network,
                adInfo.getNetworkPlacement()
        );
        // Runs only if the revenue record above returns normally; an exception there skips every
        // later step.
        sendEvent(eventKey, adEventType, network);
        try {
            // TextUtils.equals accepts a null adEventType without throwing; only the event type
            // given by this constant builds the payload.
            if (TextUtils.equals(adEventType, StringDecoder.b(new byte[]{}, ""))) {
                // Gets eight entries: the event key, the revenue twice under separate keys, the
                // raw rather than normalized network name, the format display name, the ad unit id
                // and two fixed strings.
                JSONObject payload = new JSONObject();
                payload.put(StringDecoder.b(new byte[]{}, ""), eventKey);
                payload.put(StringDecoder.b(new byte[]{}, ""), adInfo.getRevenue());
                payload.put(StringDecoder.b(new byte[]{}, ""), StringDecoder.b(new byte[]{}, ""));
                payload.put(StringDecoder.b(new byte[]{}, ""), adInfo.getNetworkName());
                payload.put(StringDecoder.b(new byte[]{}, ""), adInfo.getFormat().getDisplayName());
                payload.put(StringDecoder.b(new byte[]{}, ""), adInfo.getAdUnitId());
                payload.put(StringDecoder.b(new byte[]{}, ""), adInfo.getRevenue());
                payload.put(StringDecoder.b(new byte[]{}, ""), StringDecoder.b(new byte[]{}, ""));
                // Any failure while building or sending the payload, such as a JSONException or a
                // null format, is swallowed so the caller continues.
                Mediation.trackRevenue(payload.toString());
            }
        } catch (Exception ignored) {

        }
    }

    private static void recordEvent(String eventType, String eventKey) {
    }

    /**
     * Builds one event name from eventKey, a separator string and eventType; for example, key "k"
     * and type "t" give "k", the separator, then "t".
     */
    private static void sendEvent(String eventKey, String eventType, String network) {
        recordEvent(eventType, eventKey);
        String eventName = eventKey + StringDecoder.b(new byte[]{}, "") + eventType;
        // Each attribution call has its own try, so a failure in the first still lets the second
        // run; failures only print a stack trace.
        try {
            AttributionEvents.trackEvent(eventName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // The second call also receives the normalized network name and the application object
            // from AppHolder.
            com.appsflyer.Attribution.trackEvent(AppHolder.getApplication(), eventName, network);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
