// Stand-in for a minified merged holder: androidx credentials' Credential base class, Guava's
// lenient message format and Kotlin's start of a plain (non-lambda) suspending block.
package s2;

import kotlin.jvm.functions.Function2;

public abstract class MessageUtils {
    /** Each %s takes the next argument; arguments left over are appended in square brackets. */
    public static String format(String template, Object... args) {
        // A null template throws here; Guava's lenientFormat prints it as "null".
        StringBuilder text = new StringBuilder();
        int start = 0;
        int i = 0;
        for (int at; i < args.length && (at = template.indexOf("%s", start)) >= 0; start = at + 2) {
            text.append(template, start, at).append(args[i++]);
        }
        text.append(template.substring(start));
        if (i < args.length) {
            text.append(" [").append(args[i++]);
            while (i < args.length) text.append(", ").append(args[i++]);
            text.append(']');
        }
        return text.toString();
    }

    public static Object invokeBlock(Function2 block, Object receiver, Object continuation) {
        return block.invoke(receiver, continuation);
    }
}
