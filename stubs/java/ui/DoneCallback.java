// Stand-in for the splash overlay's completion callback.
package ui;

public interface DoneCallback {
    void done();
}
