// Stand-in for kotlin.z_2, an obfuscated copy of the Kotlin stdlib's Lazy (a value computed on its first read).
package kotlin;

public interface z_2<T> extends Lazy<T> {
}
