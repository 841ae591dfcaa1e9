// Stand-in for Kotlin's string-concatenation helpers.
package a2;

public class TextFormats {
    public static String appendNumber(String text, int number) {
        return text + number;
    }

    public static String appendAndBuild(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }
}
