// Stand-in for com.appsflyer.glide.load.engine.Resource: the same Glide Resource as engine.j_2, under its plain name.
package com.appsflyer.glide.load.engine;

public interface Resource<T> extends j_2<T> {
}
