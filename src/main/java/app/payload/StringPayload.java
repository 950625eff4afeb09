package app.payload;

/** A named event with a text value. */
public class StringPayload extends TextPayload {

    public StringPayload(String name, String value) {
        super(name, value);
    }
}
