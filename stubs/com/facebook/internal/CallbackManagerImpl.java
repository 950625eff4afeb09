// Stand-in for the Facebook SDK's CallbackManagerImpl: the host activity hands its onActivityResult here, and the
// callback registered for the request code gets it.
package com.facebook.internal;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class CallbackManagerImpl {

    private static final int REQUEST_CODE_BASE = 0xface;

    public interface Callback {
        boolean onActivityResult(int resultCode, Intent data);
    }

    public enum RequestCodeOffset {
        Login,
        AppGroupCreate;

        public int toRequestCode() {
            // The base is fixed here; the Facebook SDK lets the app set it.
            return REQUEST_CODE_BASE + ordinal();
        }
    }

    private final Map<Integer, Callback> callbacks = new HashMap<>();

    public void registerCallback(int requestCode, Callback callback) {
        callbacks.put(requestCode, callback);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Callback callback = callbacks.get(requestCode);
        return callback != null && callback.onActivityResult(resultCode, data);
    }
}
