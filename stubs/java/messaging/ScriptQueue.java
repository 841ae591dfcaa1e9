// Stand-in for Cordova's NativeToJsMessageQueue: scripts waiting to be sent to the page.
package messaging;

import java.util.ArrayDeque;

public class ScriptQueue {
    public final ArrayDeque<String> scripts = new ArrayDeque<>();

    /** The next script, or null when none waits. */
    public synchronized String pollScript() {
        return scripts.poll();
    }
}
