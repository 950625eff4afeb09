// Stand-in for the LayaAir engine's JS bridge (layaair.game.browser.ExportJavaFunction): the engine is not here,
// so each answer meant for a JS callback is written to the log under the tag "ExportJavaFunction".
package layaair.game.browser;

import android.util.Log;

public class ExportJavaFunction {

    public static void CallBackToJS(Object callback, String method, Object value) {
        Log.i("ExportJavaFunction", callback + " " + method + " " + value);
    }
}
