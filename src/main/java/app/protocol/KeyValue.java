/*
 * Plain pair of public string fields, key and value, with no behavior.
 */
package app.protocol;

public class KeyValue {
    public String key;
    public String value;
}
