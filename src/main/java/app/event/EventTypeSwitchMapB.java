package app.event;

/**
 * Ordinal-to-case lookup table for a switch over {@link ModelRegistry.Task}.
 */
public final class EventTypeSwitchMapB {

    public static final int[] $SwitchMap$app$event$ModelRegistry$Task = new int[ModelRegistry.Task.values().length];

    static {
        $SwitchMap$app$event$ModelRegistry$Task[ModelRegistry.Task.MTML_APP_EVENT_PREDICTION.ordinal()] = 1;
        $SwitchMap$app$event$ModelRegistry$Task[ModelRegistry.Task.MTML_INTEGRITY_DETECT.ordinal()] = 2;
    }
}
