package app.text;

public class StringUtil {
    /** Returns true if the string is null, empty or blank. */
    public static boolean isBlank(String string) {
        return (string == null || "".equals(string.trim()));
    }

}
