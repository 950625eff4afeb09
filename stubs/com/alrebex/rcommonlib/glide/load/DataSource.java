// Stand-in for Glide's DataSource (bundled renamed in the RX SDK): where a loaded resource came from.
package com.alrebex.rcommonlib.glide.load;

public enum DataSource {
    /**
     * Only REMOTE here; Glide also has local and cache sources.
     */
    REMOTE
}
