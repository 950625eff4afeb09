package app.payload;

/** An event's data, as it is sent in a batch. */
public abstract class Payload {

    public abstract Object toJson();
}
