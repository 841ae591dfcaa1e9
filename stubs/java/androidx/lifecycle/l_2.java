// Stand-in for androidx.lifecycle.Lifecycle.Event under its minified name (the events the fragments send).
package androidx.lifecycle;

public enum l_2 {
    ON_PAUSE,
    ON_STOP
}
