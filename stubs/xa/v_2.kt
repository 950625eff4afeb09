// Stand-in for xa.v_2, an obfuscated copy of the Kotlin stdlib's collections facade; hands on to the real listOf.
package xa

object v_2 {
    @JvmStatic
    fun <T> e(element: T): List<T> = listOf(element)
}
