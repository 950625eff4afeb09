package app.payload;

/** A named event with a text value. */
public class ValuePayload extends TextPayload {

    public ValuePayload(String name, String value) {
        super(name, value);
    }
}
