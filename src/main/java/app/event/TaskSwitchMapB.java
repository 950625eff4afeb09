package app.event;

/**
 * Ordinal-to-case lookup table for a switch over {@link ModelRegistry.Task}.
 */
public final class TaskSwitchMapB {

    public static final int[] cases = new int[ModelRegistry.Task.values().length];

    static {
        // The case numbers here are the reverse of TaskSwitchMapA's, so these tables cannot be
        // swapped for one another.
        cases[ModelRegistry.Task.MTML_APP_EVENT_PREDICTION.ordinal()] = 1;
        cases[ModelRegistry.Task.MTML_INTEGRITY_DETECT.ordinal()] = 2;
    }
}
