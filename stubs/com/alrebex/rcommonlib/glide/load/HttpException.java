// Stand-in for Glide's HttpException (bundled renamed in the RX SDK): the server answered with an HTTP error status.
package com.alrebex.rcommonlib.glide.load;

import java.io.IOException;

public final class HttpException extends IOException {
    public HttpException(String message, int statusCode) {
        // The code lives only in the message; Glide's also has getStatusCode().
        super(message + ", status code: " + statusCode);
    }
}
