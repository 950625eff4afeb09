package kotlin;

import annotations.NotNull;
import functions.Function0;

public final class LazyFacade extends d0_2 {
   private LazyFacade() {
   }

   @NotNull
   public static <T> z_2<T> lazy(@NotNull Function0<? extends T> initializer) {
      return c0_2.a(initializer);
   }
}
