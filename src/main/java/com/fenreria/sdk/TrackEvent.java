package com.fenreria.sdk;

/**
 * A stats event whose channel is its category.
 */
public abstract class TrackEvent extends StatsEvent {

    public abstract String getCategory();

    /**
     * The category is the channel, so UploadManager groups these events by category.
     */
    @Override
    public String getChannel() {
        return getCategory();
    }
}
