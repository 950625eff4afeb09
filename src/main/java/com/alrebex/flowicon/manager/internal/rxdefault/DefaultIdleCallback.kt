/*
 * Default idle handler that shows the user a short toast saying the event has not started yet,
 * posted to the UI thread because a Toast must be shown from there.
 */
package com.alrebex.flowicon.manager.internal.rxdefault

import android.widget.Toast
import com.alrebex.SdkContext
import com.alrebex.out.flowicon.interfaces.OnFlowIdelCallback
import com.alrebex.rcommonlib.tools.TaskRunner

class DefaultIdleCallback: OnFlowIdelCallback {

    override fun idelHandler() {
        TaskRunner.runOnUiThread {
            Toast.makeText(SdkContext.getInstance().getContext(),
                "The event has not started yet, please wait",
                Toast.LENGTH_SHORT)
                .show()
        }
    }
}
