// Stand-in for kotlin.d0_2, a superclass in an obfuscated copy of the Kotlin stdlib's lazy facade (kotlin.LazyKt).
package kotlin;

public class d0_2 {
}
