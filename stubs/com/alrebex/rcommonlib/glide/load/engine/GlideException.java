// Stand-in for Glide's GlideException (bundled renamed in the RX SDK): a failed load, with its root causes.
package com.alrebex.rcommonlib.glide.load.engine;

import java.util.Collections;
import java.util.List;

public final class GlideException extends Exception {
    private final List<Throwable> causes;

    public GlideException(String message, Throwable cause) {
        super(message);
        // A null cause gives a list holding null; Glide's gives an empty list.
        this.causes = Collections.singletonList(cause);
    }

    public List<Throwable> getCauses() {
        return causes;
    }
}
