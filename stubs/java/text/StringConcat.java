// Stand-in for Kotlin's string-concatenation helper (minified fragment).
package text;

public final class StringConcat {
    private StringConcat() {
    }

    /** Joins the parts' string forms in order. */
    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) sb.append(part);
        return sb.toString();
    }
}
