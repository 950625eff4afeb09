package app.event;

/**
 * Ordinal-to-case lookup tables for switches over {@link ModelRegistry.Task}.
 */
public final class TaskSwitchMapA {

    /**
     * Sized by values().length and indexed by ordinal(). A constant left unmapped reads 0, which
     * matches no case label.
     */
    public static final int[] firstSwitch = new int[ModelRegistry.Task.values().length];
    public static final int[] secondSwitch;

    static {
        firstSwitch[ModelRegistry.Task.MTML_INTEGRITY_DETECT.ordinal()] = 1;
        firstSwitch[ModelRegistry.Task.MTML_APP_EVENT_PREDICTION.ordinal()] = 2;
        // Filled identically to firstSwitch, so both switches give each task the same case number.
        secondSwitch = new int[ModelRegistry.Task.values().length];
        secondSwitch[ModelRegistry.Task.MTML_INTEGRITY_DETECT.ordinal()] = 1;
        secondSwitch[ModelRegistry.Task.MTML_APP_EVENT_PREDICTION.ordinal()] = 2;
    }
}
