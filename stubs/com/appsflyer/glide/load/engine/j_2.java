// Stand-in for com.appsflyer.glide.load.engine.j_2, Glide's Resource in an image library bundled under an
// obfuscated name.
package com.appsflyer.glide.load.engine;

public interface j_2<T> {
    T get();

    Class<T> getResourceClass();

    int getSize();

    void recycle();
}
