package kotlin;

import annotations.NotNull;
import functions.Function0;

public final class b0_2 extends d0_2 {
   private b0_2() {
   }

   @NotNull
   public static <T> z_2<T> a(@NotNull Function0<? extends T> initializer) {
      return c0_2.a(initializer);
   }
}
