/*
 * Unchecked exception carrying an IOException plus a chain of later ones. The constructor's
 * argument stays the cause. addException links the previous last exception onto each new one,
 * through a Throwable method looked up once by reflection, then makes the new one the last.
 */
package com.appsflyer.events.okhttp3.internal.connection;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import decoder.StringDecoder;

/**
 * Unchecked wrapper around an IOException.
 */
public final class RouteException extends RuntimeException {
  private static final Method throwableMethod;
  static {
    Method m;
    try {
      m = Throwable.class.getDeclaredMethod(StringDecoder.decode(new byte[]{}, ""), Throwable.class);
    } catch (Exception e) {
      m = null;
    }
    throwableMethod = m;
  }

  private IOException lastException;

  public RouteException(IOException cause) {
    super(cause);
    lastException = cause;
  }

  public IOException getLastException() {
    return lastException;
  }

  public void addException(IOException e) {
    // For example, after new RouteException(a) and addException(b), the method is invoked on b
    // with a, and getLastException returns b.
    callThrowableMethod(e, lastException);
    lastException = e;
  }

  // Reflectively calls the looked-up Throwable method on e with cause, if it was found.
  private void callThrowableMethod(IOException e, IOException cause) {
    if (throwableMethod == null) return;
    // Invocation failures are ignored, so addException still records e as the last exception.
    try {
      throwableMethod.invoke(e, cause);
    } catch (InvocationTargetException | IllegalAccessException ignored) {
    }
  }
}
