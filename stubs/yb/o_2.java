// Stand-in for yb.o_2, an obfuscated copy of the Kotlin stdlib's comparisons (maxOf/minOf on ints).
package yb;

public final class o_2 {
    private o_2() {
    }

    public static int a(int a, int b) {
        return Math.max(a, b);
    }

    public static int b(int a, int b) {
        return Math.min(a, b);
    }
}
