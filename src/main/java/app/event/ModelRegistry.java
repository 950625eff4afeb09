package app.event;

/** The tasks that the switch tables beside this file map. */
public class ModelRegistry {

    /**
     * Switch tables beside this file index by ordinal(), so reordering these constants changes
     * which case each task hits.
     */
    public enum Task {
        MTML_INTEGRITY_DETECT,
        MTML_APP_EVENT_PREDICTION
    }
}
