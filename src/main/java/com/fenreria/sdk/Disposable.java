package com.fenreria.sdk;

/**
 * A running load's cancel handle: the same thing as Cancellable.
 */
public interface Disposable extends Cancellable {
}
