package com.appsflyer.events.okhttp3.internal.connection;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import decoder.StringDecoder;

/**
 * Unchecked wrapper around an IOException.
 */
public final class RouteException extends RuntimeException {
  private static final Method c;
  static {
    Method m;
    try {
      m = Throwable.class.getDeclaredMethod(StringDecoder.decode(new byte[]{}, ""), Throwable.class);
    } catch (Exception e) {
      m = null;
    }
    c = m;
  }

  private IOException b;

  public RouteException(IOException cause) {
    super(cause);
    b = cause;
  }

  public IOException a() {
    return b;
  }

  public void a(IOException e) {
    a(e, b);
    b = e;
  }

  // Reflectively calls the looked-up Throwable method on e with cause, if it was found.
  private void a(IOException e, IOException cause) {
    if (c == null) return;
    try {
      c.invoke(e, cause);
    } catch (InvocationTargetException | IllegalAccessException ignored) {
    }
  }
}
