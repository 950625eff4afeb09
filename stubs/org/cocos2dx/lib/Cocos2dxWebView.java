// Stand-in for the Cocos engine's Cocos2dxWebView (the engine is not here): whether touches reach the web views.
package org.cocos2dx.lib;

public class Cocos2dxWebView {

    public static boolean canTouchWebview = true;
}
