// Stand-in for androidx.activity.OnBackPressedDispatcher under its minified name (only handed to the
// activity's back-invoker observer).
package androidx.activity;

public class d0_2 {
}
