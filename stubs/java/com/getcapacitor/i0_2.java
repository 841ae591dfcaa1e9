// Stand-in for Capacitor's plug-in load failure (host program).
package com.getcapacitor;

public class i0_2 extends Exception {
    public i0_2(String message, Throwable cause) {
        super(message, cause);
    }
}
