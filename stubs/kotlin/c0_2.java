// Stand-in for kotlin.c0_2, an obfuscated copy of the Kotlin stdlib's LazyKt__LazyJVMKt (lazy(initializer)); hands on
// to the real kotlin.LazyKt.lazy.
package kotlin;

import functions.Function0;

public class c0_2 {
    public static <T> z_2<T> a(Function0<? extends T> initializer) {
        Lazy<? extends T> lazy = LazyKt.lazy(initializer);
        return new z_2<T>() {
            @Override
            public T getValue() {
                return lazy.getValue();
            }

            @Override
            public boolean isInitialized() {
                return lazy.isInitialized();
            }
        };
    }
}
