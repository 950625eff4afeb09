// Stand-in for Glide's RequestListener (bundled renamed in the RX SDK): hears how a load ended; true means handled.
package com.alrebex.rcommonlib.glide.request;

import com.alrebex.rcommonlib.glide.load.DataSource;
import com.alrebex.rcommonlib.glide.load.engine.GlideException;
import com.alrebex.rcommonlib.glide.request.target.Target;

public interface RequestListener<R> {
    boolean onLoadFailed(GlideException e, Object model, Target<R> target, boolean isFirstResource);

    boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource);
}
