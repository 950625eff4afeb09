// Stand-in for the Cocos engine's Cocos2dxWebViewHelper (the engine is not here, and no web view is open): each call
// is logged.
package org.cocos2dx.lib;

import android.util.Log;

public class Cocos2dxWebViewHelper {

    public static void setFocusable(int index, boolean focusable) {
        Log.i("Cocos2dxWebViewHelper", "web view " + index + " focusable " + focusable);
    }

    public static void clickWebView(int index, float x, float y) {
        Log.i("Cocos2dxWebViewHelper", "web view " + index + " click at " + x + "," + y);
    }
}
