// Stand-in for com.applovin.impl.sdk.n_2, the obfuscated core of the AppLovin ad SDK (not rebuilt): its user id,
// random tokens, settings (all off here) and task runner.
package com.applovin.impl.sdk;

import com.applovin.impl.sdk.f.u_2;

import java.util.UUID;

public class n_2 {
    private final String userId;
    private final String compassToken = UUID.randomUUID().toString();
    private final String applovinToken = UUID.randomUUID().toString();

    public n_2(String userId) {
        this.userId = userId;
    }

    public String m() {
        return userId;
    }

    public String n() {
        return compassToken;
    }

    public String o() {
        return applovinToken;
    }

    /** A boolean setting of the SDK; none is switched on in this stand-in. */
    public Boolean a(com.applovin.impl.sdk.d.b setting) {
        return Boolean.FALSE;
    }

    public TaskRunner U() {
        return new TaskRunner();
    }

    public static final class TaskRunner {
        public void a(u_2<?> task) {
            task.run();
        }
    }
}
