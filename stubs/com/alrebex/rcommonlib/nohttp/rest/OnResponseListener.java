// Stand-in for the NoHttp HTTP library bundled (renamed) in the RX SDK: callbacks of an asynchronous request.
package com.alrebex.rcommonlib.nohttp.rest;

public interface OnResponseListener<T> {

    void onStart(int what);

    /** An answer came, whatever its status code. */
    void onSucceed(int what, Response<T> response);

    /** No answer came (no connection, timeout, ...). */
    void onFailed(int what, Response<T> response);

    void onFinish(int what);
}
