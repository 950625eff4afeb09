/*
 * Plain holder for one campaign's display, click and capping settings, filled by
 * PromoManager.loadEntries.
 */
package promo;

/**
 * 广告数据实体
 */
public class PromoData {
    public String imageUrl;
    public String title;
    public String actionType;
    public String campaignId;
    public String link = "";
    public String clickMode;
    public String extra;
    public long startTime;
    public long cooldownSeconds;
    public int maxShows;
}
