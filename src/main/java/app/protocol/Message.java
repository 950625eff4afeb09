/*
 * Envelope with an untyped Object payload, plus one extra string body field.
 */
package app.protocol;

public class Message extends Envelope<Object> {
    public String body;
}
