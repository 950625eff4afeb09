package analytics;

/** A purchase's analytics record: its category (the billing label) and detail (the sku). */
public class AnalyticsEvent {
    /**
     * category comes from AppState.label. detail stays null for a purchase with no skus.
     */
    public String category;
    public String detail;
}
