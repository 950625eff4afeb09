// Stand-in for the NoHttp HTTP library bundled (renamed) in the RX SDK: a listener that tells 2xx answers from other codes.
package com.alrebex.rcommonlib.nohttp.listener;

import com.alrebex.rcommonlib.nohttp.rest.OnResponseListener;
import com.alrebex.rcommonlib.nohttp.rest.Response;

public abstract class HttpResponseListener<T> implements OnResponseListener<T> {

    public abstract void onRequestSucceed(int what, Response<T> response);

    public abstract void onRequestFailed(int what, Response<T> response);

    public abstract void onCodeError(int what, Response<T> response);

    @Override
    public void onStart(int what) {
    }

    @Override
    public void onSucceed(int what, Response<T> response) {
        if (response.responseCode() >= 200 && response.responseCode() < 300) {
            onRequestSucceed(what, response);
        } else {
            onCodeError(what, response);
        }
    }

    @Override
    public void onFailed(int what, Response<T> response) {
        onRequestFailed(what, response);
    }

    @Override
    public void onFinish(int what) {
    }
}
