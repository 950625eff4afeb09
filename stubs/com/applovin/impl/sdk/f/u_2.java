// Stand-in for com.applovin.impl.sdk.f.u_2, the obfuscated network task of the AppLovin ad SDK. Its servers are not
// rebuilt, so a run ends in the callback's failure (no connection).
package com.applovin.impl.sdk.f;

import com.applovin.impl.sdk.n_2;
import com.applovin.impl.sdk.network.c;

public abstract class u_2<T> extends a implements Runnable {
    private final c request;

    public u_2(c request, n_2 sdk) {
        super("TaskRepeatRequest", sdk);
        this.request = request;
    }

    public abstract void a(int errorCode, String errorMessage, T response);

    public abstract void a(T response, int responseCode);

    /** The setting that holds the retry delay. */
    public void a(com.applovin.impl.sdk.d.b setting) {
    }

    /** The setting that holds the retry count. */
    public void b(com.applovin.impl.sdk.d.b setting) {
    }

    @Override
    public void run() {
        a(-1, "The ad server at " + request.url + " is not reachable here", null);
    }
}
