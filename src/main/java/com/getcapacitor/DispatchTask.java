/*
 * Performs one of three deferred jobs chosen by type. Type 0 runs a plugin method through its
 * handle and, when call.f is true, stores the call in bridge.w under call.c. Type 1 applies a
 * system bar style through SystemBars.e. Any other type shows a splash screen: it adds the splash
 * view to the window manager, applies immersive or fullscreen system UI, and fades the view in
 * with the listener attached. It then re-adds the spinner as a centred wrap-content window and
 * fades it in only when the config asks for it.
 */
package com.getcapacitor;

import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.app.AppCompatActivity;

import com.getcapacitor.plugin.SystemBars;

import splash.ShowListener;
import splash.ShowOptions;
import splash.SplashConfig;
import splash.SplashScreen;
import splash.SystemUiTask;

public final class DispatchTask implements Runnable {
    // selects which task run() performs
    public final int type;
    /**
     * A Bridge, SystemBars or SplashScreen, depending on type.
     */
    public final Object owner;
    public final Object argument;
    /**
     * Holds the second constructor argument of the general constructor: a PluginHandle or an
     * activity, or the bar string for type 1.
     */
    public final Object target;
    public final Object callback;

    /**
     * Fixes type 1. The argument and target keep style and bar in order, so run() passes them to
     * SystemBars.e unchanged.
     */
    public DispatchTask(SystemBars systemBars, String style, String bar, PluginCall pluginCall) {
        this.type = 1;
        this.owner = systemBars;
        this.argument = style;
        this.target = bar;
        this.callback = pluginCall;
    }

    /**
     * The second parameter goes to target and the third to argument. For type 0, run() expects
     * Bridge, PluginHandle, method name and PluginCall. For types other than 0 and 1 it expects
     * SplashScreen, AppCompatActivity, ShowOptions and ShowListener.
     */
    public DispatchTask(Object owner, Object target, Object argument, Object callback, int type) {
        this.type = type;
        this.owner = owner;
        this.target = target;
        this.argument = argument;
        this.callback = callback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0: {
                Bridge bridge = (Bridge) this.owner;
                PluginHandle handle = (PluginHandle) this.target;
                String methodName = (String) this.argument;
                PluginCall call = (PluginCall) this.callback;
                try {
                    // The call is stored only after handle.a returns without throwing, so a failed
                    // method call is never kept on the bridge.
                    handle.a(call, methodName);
                    if (call.f) {
                        bridge.w.put(call.c, call);
                    }
                } catch (i0_2 | v_2 e) {
                    androidx.emoji2.text.d_2.r("Unable to execute plugin method", e);
                } catch (Exception e) {
                    androidx.emoji2.text.d_2.r("Serious error executing plugin", e);
                    throw new RuntimeException(e);
                }
                return;
            }
            case 1:
                SystemBars.e((SystemBars) this.owner, (String) this.argument, (String) this.target, (PluginCall) this.callback);
                return;
            default: {
                SplashScreen screen = (SplashScreen) this.owner;
                AppCompatActivity activity = (AppCompatActivity) this.target;
                ShowOptions options = (ShowOptions) this.argument;
                ShowListener listener = (ShowListener) this.callback;
                SplashConfig config = screen.config;
                WindowManager.LayoutParams params = new WindowManager.LayoutParams();
                // The flags are copied from the activity window.
                params.gravity = Gravity.CENTER;
                params.flags = activity.getWindow().getAttributes().flags;
                params.format = PixelFormat.TRANSLUCENT;
                try {
                    // If the window manager refuses the view, the task logs and stops before any
                    // system UI, fade or spinner work happens.
                    screen.windowManager.addView(screen.splashView, params);
                } catch (IllegalStateException | IllegalArgumentException e) {
                    androidx.emoji2.text.d_2.m("Could not add splash view");
                    return;
                }
                // Immersive takes precedence over fullScreen. From API 30 the change is posted to
                // the UI thread through SystemUiTask. Older versions set flags directly.
                if (config.immersive) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        activity.runOnUiThread(new SystemUiTask(screen, activity, 2));
                    } else {
                        screen.splashView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                    }
                } else if (config.fullScreen) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        activity.runOnUiThread(new SystemUiTask(screen, activity, 0));
                    } else {
                        screen.splashView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                    }
                }
                // Alpha starts at zero so the view fades from transparent to opaque over
                // fadeInDuration milliseconds; only this fade carries the listener, not the
                // spinner's.
                screen.splashView.setAlpha(0.0F);
                screen.splashView.animate().alpha(1.0F).setInterpolator(new LinearInterpolator())
                        .setDuration(options.fadeInDuration.intValue()).setListener(listener).start();
                screen.splashView.setVisibility(View.VISIBLE);
                View spinner = screen.spinner;
                if (spinner != null) {
                    // The spinner is hidden and detached first when it already has a parent, since
                    // adding a view that is still attached to a window manager fails.
                    spinner.setVisibility(View.INVISIBLE);
                    if (screen.spinner.getParent() != null) {
                        screen.windowManager.removeView(screen.spinner);
                    }
                    // With WRAP_CONTENT the spinner keeps the centred params at its own size.
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
                    screen.windowManager.addView(screen.spinner, params);
                    // Without showSpinner the spinner window is still added but stays invisible.
                    if (config.showSpinner) {
                        screen.spinner.setAlpha(0.0F);
                        screen.spinner.animate().alpha(1.0F).setInterpolator(new LinearInterpolator())
                                .setDuration(options.fadeInDuration.intValue()).start();
                        screen.spinner.setVisibility(View.VISIBLE);
                    }
                }
                return;
            }
        }
    }
}
