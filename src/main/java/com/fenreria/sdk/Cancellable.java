/*
 * Single-method handle returned by the ad fetch calls, so a caller can cancel a pending request.
 */
package com.fenreria.sdk;

public interface Cancellable {
    void cancel();
}
