// Stand-in for the splash screen's keep-on-screen condition: whether the app is ready.
package splash;

public class ReadyState {
    public boolean done;
}
