// Stand-in for Kotlin's CharSequence.isBlank: empty or only whitespace.
package o4;

public class StringUtils {
    public static boolean isBlank(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) return false;
        }
        return true;
    }
}
