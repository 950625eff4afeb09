// Stand-in for kotlin.io.o_2, a superclass in an obfuscated copy of the Kotlin stdlib's file facade (kotlin.io.FilesKt).
package kotlin.io;

public class o_2 {
}
