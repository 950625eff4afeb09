// Stand-in for androidx.annotation.VisibleForTesting (androidx is not served from Maven Central).
package androidx.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface VisibleForTesting {
}
