/*
 * Holds a single shared Boolean constant set to Boolean.FALSE.
 */
package app.flags;

public final class AppFlags {

    public static final Boolean DEFAULT_DISABLED = Boolean.FALSE;
}
