package app.event;

/**
 * Ordinal-to-case lookup tables for switches over {@link ModelRegistry.Task}.
 */
public final class EventTypeSwitchMapA {

    public static final int[] $SwitchMap$app$event$ModelRegistry$Task = new int[ModelRegistry.Task.values().length];
    public static final int[] $SwitchMap$app$event$ModelRegistry$Task$;

    static {
        $SwitchMap$app$event$ModelRegistry$Task[ModelRegistry.Task.MTML_INTEGRITY_DETECT.ordinal()] = 1;
        $SwitchMap$app$event$ModelRegistry$Task[ModelRegistry.Task.MTML_APP_EVENT_PREDICTION.ordinal()] = 2;
        $SwitchMap$app$event$ModelRegistry$Task$ = new int[ModelRegistry.Task.values().length];
        $SwitchMap$app$event$ModelRegistry$Task$[ModelRegistry.Task.MTML_INTEGRITY_DETECT.ordinal()] = 1;
        $SwitchMap$app$event$ModelRegistry$Task$[ModelRegistry.Task.MTML_APP_EVENT_PREDICTION.ordinal()] = 2;
    }
}
