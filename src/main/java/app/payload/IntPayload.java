package app.payload;

/** A named event with a number. */
public class IntPayload extends TextPayload {

    public IntPayload(String name, int value) {
        super(name, (Object) value);
    }
}
