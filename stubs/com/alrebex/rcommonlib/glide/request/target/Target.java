// Stand-in for Glide's Target (bundled renamed in the RX SDK): where a load goes; the listener is handed none here.
package com.alrebex.rcommonlib.glide.request.target;

public interface Target<R> {
}
