// Stand-in for the network-optimisation module (com.appsflyer.netopt.netopt.NetOptCtrl), an outside SDK that is
// not here: it takes the host activity's lifecycle calls, and asked to optimise (a mode other than 0) it answers
// that it could not, so the app keeps its plain network and ad units.
package com.appsflyer.netopt.netopt;

import android.app.Activity;
import android.content.Intent;

import com.appsflyer.netopt.netopt.listener.NetOptListener;

public class NetOptCtrl {

    private static final NetOptCtrl INSTANCE = new NetOptCtrl();

    private NetOptListener listener;

    public static NetOptCtrl getInstance() {
        return INSTANCE;
    }

    public void setListener(NetOptListener listener) {
        this.listener = listener;
    }

    public void netOptCtrl(int mode) {
        if (mode != 0 && listener != null) listener.a(false);
    }

    public boolean isSuccessUsed() {
        return false;
    }

    public void onActivityStarted(Activity activity) {
    }

    public void onActivityResumed(Activity activity) {
    }

    public void onActivityDestroyed(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
