package com.fenreria.sdk;

import com.google.gson.JsonObject;

/**
 * An ad as the server sends it (snake_case keys); its assets become adObject (AdvertDataAdapter).
 */
public class AdvertData {
    protected String impId;
    protected String styleId;
    protected String type;
    protected String orderId;
    protected String sid;
    protected String crid;
    protected String clickId;
    protected String source;
    protected String billType;
    protected long landingPageVersion;
    protected JsonObject extra;
    protected AdImpTracker[] impTrackers;
    protected String[] clickTrackers;
    protected AdvertConfig config;
    protected AppInfo appExt;
    protected EntryStat entryStat;
    /**
     * transient, so Gson's reflective read skips it. AdvertDataAdapter fills it from "assets".
     */
    protected transient AdSettings adObject;

    /**
     * The base class accepts every ad.
     */
    public boolean isValid() {
        return true;
    }

    public String getSid() {
        return sid;
    }

    public String getCrid() {
        return crid;
    }

    public String getSource() {
        return source;
    }

    public AdSettings getAdObject() {
        return adObject;
    }
}
