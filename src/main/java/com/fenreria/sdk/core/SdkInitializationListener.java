package com.fenreria.sdk.core;

public interface SdkInitializationListener {
    /**
     * Called once the init query ends, on success and failure alike.
     */
    void onInitializationFinished();
}
