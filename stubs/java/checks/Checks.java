// Stand-in for Kotlin's Intrinsics equality check.
package checks;

import java.util.Objects;

public class Checks {
    public static boolean areEqual(Object first, Object second) {
        return Objects.equals(first, second);
    }
}
