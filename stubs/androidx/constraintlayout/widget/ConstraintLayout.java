// Stand-in for androidx ConstraintLayout (not served from Maven Central): the layout params' constraint fields that
// the app sets are kept; the children are laid out as a FrameLayout lays them out.
package androidx.constraintlayout.widget;

import android.content.Context;
import android.widget.FrameLayout;

public class ConstraintLayout extends FrameLayout {

    public ConstraintLayout(Context context) {
        super(context);
    }

    public static class LayoutParams extends FrameLayout.LayoutParams {
        public static final int PARENT_ID = 0;
        public int topToTop = -1;
        public int topToBottom = -1;
        public int bottomToBottom = -1;
        public int leftToLeft = -1;
        public int rightToRight = -1;
        public int rightToLeft = -1;

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
