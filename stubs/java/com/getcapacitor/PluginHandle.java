// Stand-in for Capacitor's PluginHandle (host program): one loaded plug-in and its methods.
package com.getcapacitor;

import com.getcapacitor.annotation.CapacitorPlugin;

import java.lang.reflect.Method;
import java.util.HashMap;

public class PluginHandle {
    public final Plugin instance;
    // the plug-in id the page calls it by
    public final String d;
    // its @PluginMethod methods, by name
    public final HashMap<String, PluginMethodHandle> c = new HashMap<>();

    public PluginHandle(Bridge bridge, Class<? extends Plugin> pluginClass) throws i0_2 {
        CapacitorPlugin annotation = pluginClass.getAnnotation(CapacitorPlugin.class);
        this.d = annotation != null && !annotation.name().isEmpty() ? annotation.name() : pluginClass.getSimpleName();
        for (Method method : pluginClass.getMethods()) {
            PluginMethod pluginMethod = method.getAnnotation(PluginMethod.class);
            if (pluginMethod != null) {
                c.put(method.getName(), new PluginMethodHandle(method, pluginMethod));
            }
        }
        try {
            this.instance = pluginClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new i0_2("Unable to load plugin instance of " + pluginClass.getName(), e);
        }
        instance.bridge = bridge;
        instance.handle = this;
    }

    /** Runs the named plug-in method with the call. */
    public void a(PluginCall call, String methodName) throws v_2, i0_2, ReflectiveOperationException {
        PluginMethodHandle methodHandle = c.get(methodName);
        if (methodHandle == null) {
            throw new v_2("No method " + methodName + " found for plugin " + d);
        }
        methodHandle.method.invoke(instance, call);
    }
}
