// Stand-in for androidx.credentials' Play services status codes that mean an interrupted call
// (NETWORK_ERROR, CONNECTION_SUSPENDED_DURING_CALL).
package callbacks;

import java.util.Set;

public final class ErrorCodes {
    public static final Set<Integer> interruptedCodes = Set.of(7, 20);
}
