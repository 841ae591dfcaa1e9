// Stand-in for androidx.tracing's TraceCompat state (minified fragment): the trace level read before tracing.
package tracing;

public final class Tracing {
    public static int level;
}
