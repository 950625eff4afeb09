/*
 * Adapts an RxJava Disposable to Cancellable, so cancel() disposes the wrapped subscription.
 */
package com.fenreria.sdk;

class DisposableCanceller implements Cancellable {
    private final io.reactivex.disposables.Disposable disposable;

    public DisposableCanceller(io.reactivex.disposables.Disposable disposable) {
        this.disposable = disposable;
    }


    @Override
    public void cancel() {
        disposable.dispose();
    }
}
