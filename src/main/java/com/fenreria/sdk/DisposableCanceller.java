package com.fenreria.sdk;

class DisposableCanceller implements Disposable {
    private final g9.c disposable;

    public DisposableCanceller(g9.c disposable) {
        this.disposable = disposable;
    }


    @Override
    public void cancel() {
        disposable.dispose();
    }
}
