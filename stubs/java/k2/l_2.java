// Stand-in for Play services' RemoteCall (minified): runs a call on a connected client, completing a task's sink.
package k2;

public interface l_2 {
    void accept(Object client, Object sink);
}
