// Stand-in for functions.Function0, an obfuscated copy of the Kotlin stdlib's kotlin.jvm.functions.Function0; it is
// that interface, so a value of it goes to the real stdlib as it is.
package functions;

public interface Function0<R> extends kotlin.jvm.functions.Function0<R> {
}
