package com.fenreria.sdk;

/**
 * An ad event, named either as ad type and action or as category and event name (one pair each).
 */
public abstract class BaseEvent extends StatsEvent {

    public String eventName() {
        return null;
    }

    public String category() {
        return null;
    }

    public String getAdType() {
        return category();
    }

    public String getAction() {
        return eventName();
    }

    @Override
    public String getEventName() {
        return getAction();
    }

    @Override
    public String getChannel() {
        return getAdType();
    }
}
