package app.payload;

/** A named event with a text value. */
public class PairPayload extends TextPayload {

    public PairPayload(String name, String value) {
        super(name, value);
    }
}
