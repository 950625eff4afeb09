package kotlin;

import kotlin.jvm.functions.Function0;
import org.jetbrains.annotations.NotNull;

public final class LazyFacade extends d0_2 {
   private LazyFacade() {
   }

   @NotNull
   public static <T> Lazy<T> lazy(@NotNull Function0<? extends T> initializer) {
      // Forwards to LazyKt.lazy unchanged; the class itself cannot be instantiated.
      return LazyKt.lazy(initializer);
   }
}
