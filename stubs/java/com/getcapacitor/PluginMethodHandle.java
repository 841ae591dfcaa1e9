// Stand-in for Capacitor's plug-in method handle (host program): one @PluginMethod of a plug-in.
package com.getcapacitor;

import java.lang.reflect.Method;

public class PluginMethodHandle {
    public final Method method;
    // the method's name
    public final String b;
    // its return type: promise, callback or none
    public final String c;

    public PluginMethodHandle(Method method, PluginMethod annotation) {
        this.method = method;
        this.b = method.getName();
        this.c = annotation.returnType();
    }
}
