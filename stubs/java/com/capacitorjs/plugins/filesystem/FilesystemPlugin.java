// Stand-in for Capacitor's Filesystem plug-in: its legacy implementation, set when it is in use.
package com.capacitorjs.plugins.filesystem;

import com.getcapacitor.Plugin;

public class FilesystemPlugin extends Plugin {
    public Object legacyImplementation;
}
