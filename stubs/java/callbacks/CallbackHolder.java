// Stand-in for a minified holder of the callback a posted request is handed to.
package callbacks;

public class CallbackHolder {
    public final Object target;

    public CallbackHolder(Object target) {
        this.target = target;
    }
}
