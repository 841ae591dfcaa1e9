// Stand-in for a request callback handed a request code and its payload (minified library interface).
package requests;

public interface RequestHandler {
    void handle(int requestCode, Object payload);
}
