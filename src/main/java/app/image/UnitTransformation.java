/*
 * Identity transformation shared as a single instance: a returns the given resource unchanged
 * whatever the output size, and updateDiskCacheKey adds nothing to the digest, so applying it
 * alters neither the image nor its cache key.
 */
package app.image;

import android.content.Context;

import androidx.annotation.NonNull;

import com.appsflyer.glide.load.engine.j_2;

import java.security.MessageDigest;

public final class UnitTransformation<T> implements com.appsflyer.glide.load.b<T> {
  /**
   * One instance can serve every T because the class keeps no state and never touches a T value.
   */
  private static final com.appsflyer.glide.load.b<?> IDENTITY = new UnitTransformation<>();

  @SuppressWarnings("unchecked")
  @NonNull
  public static <T> UnitTransformation<T> getInstance() {
    return (UnitTransformation<T>) IDENTITY;
  }

  private UnitTransformation() { }

  @Override
  @NonNull
  public j_2<T> a(@NonNull Context context, @NonNull j_2<T> resource, int outWidth,
      int outHeight) {
    return resource;
  }

  @SuppressWarnings("EmptyMethod")
  @Override
  public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
  }
}
