/*
 * Generic wrapper holding a command, token and payload of type T, each field marked with
 * @DefaultValue.
 */
package app.protocol;

import annotation.DefaultValue;

public class Envelope<T> {
    @DefaultValue("")
    public String command;

    @DefaultValue("")
    public String token;

    @DefaultValue("")
    public T payload;
}
