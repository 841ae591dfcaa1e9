/*
 * Mutable holder pairing an int code with a label, value and extra; the four-argument constructor
 * fills all four from strings, while the empty one leaves every field at its default.
 */
package com.gartavel.app;

public final class PresenceAlert {
    public int code;
    public Object value;
    public Object extra;

    public Object label;

    public PresenceAlert(int code, String label, String value, String extra) {
        this.code = code;
        this.value = value;
        this.extra = extra;
        this.label = label;
    }

    public PresenceAlert() { }
}
