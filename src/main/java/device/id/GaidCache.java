/*
 * Lazily created singleton that caches a string under the "gaid" key. getGaid returns it only
 * while m_2.c().p("gaid") is true, filling an empty cache from c_2. saveGaid writes non-empty
 * values to c_2.
 */
package device.id;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.c_2;
import com.bytedance.sdk.openadsdk.core.m_2;

public class GaidCache {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile GaidCache instance;
    private String gaid = "";

    private GaidCache() {
    }

    public static GaidCache getInstance() {
        if (instance == null) {
            synchronized (GaidCache.class) {
                if (instance == null) {
                    instance = new GaidCache();
                }
            }
        }
        return instance;
    }

    public String getGaid() {
        // If the check fails, the result is empty even when setGaid stored a value.
        if (m_2.c().p("gaid")) {
            if (!TextUtils.isEmpty(gaid)) {
                return gaid;
            }
            // An empty lookup result leaves the cache empty, so the next call repeats the lookup.
            gaid = c_2.a(m_2.a()).b("gaid", "");

            return gaid;
        } else {
            return "";
        }
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    /**
     * A static writer: it leaves the cached field unchanged and ignores null or empty ids.
     */
    public static void saveGaid(String gaid) {
        if (!TextUtils.isEmpty(gaid)) {
            c_2.a(m_2.a()).a("gaid", gaid);
        }
    }
}
