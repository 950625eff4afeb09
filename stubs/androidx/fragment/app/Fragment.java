// Stand-in for androidx's Fragment (androidx is not served from Maven Central); no fragment host is here, so it is
// attached to no activity.
package androidx.fragment.app;

import android.app.Activity;

public class Fragment {

    /**
     * Always null here; androidx gives the host activity once the fragment is attached.
     */
    public Activity getActivity() {
        return null;
    }
}
