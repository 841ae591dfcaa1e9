package util;

/** The app's string-building helper. */
public final class StringBuilders {
    private StringBuilders() {
    }

    /** Appends both parts to the builder and returns its text. */
    public static String appendAndBuild(StringBuilder builder, String first, String second) {
        // The builder keeps both parts, so reusing it appends after this text.
        return builder.append(first).append(second).toString();
    }
}
