package com.fenreria.sdk;

/**
 * An ad event, named as ad type and action.
 */
public abstract class BaseEvent extends StatsEvent {

    public String getAdType() {
        return null;
    }

    public String getAction() {
        return null;
    }

    /**
     * Named by action, with the ad type as channel. Both stay null unless a subclass overrides
     * them.
     */
    @Override
    public String getEventName() {
        return getAction();
    }

    @Override
    public String getChannel() {
        return getAdType();
    }
}
