/*
 * Models an error payload inside an Envelope, carrying a numeric code, message text, a retry count
 * and a detail string.
 */
package app.model;

import annotation.DefaultValue;
import app.protocol.Envelope;

public class ErrorResponse extends Envelope<ErrorResponse.ErrorData> {

    public static class ErrorData {
        @DefaultValue("")
        public int code;
        @DefaultValue("")
        public String message;
        @DefaultValue("")
        public int retryCount;
        @DefaultValue("")
        public String detail;
    }
}
