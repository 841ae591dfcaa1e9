// Stand-in for Capacitor's Keyboard plug-in; e is its show step: the soft keyboard for the focused view.
package com.capacitorjs.plugins.keyboard;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import com.getcapacitor.Plugin;

public class KeyboardPlugin extends Plugin {
    public static void e(KeyboardPlugin plugin) {
        ((InputMethodManager) plugin.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                .showSoftInput(plugin.getActivity().getCurrentFocus(), 0);
    }
}
