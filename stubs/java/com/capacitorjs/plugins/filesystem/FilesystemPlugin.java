// Stand-in for Capacitor's Filesystem plug-in: its legacy implementation (set when in use), and running a file
// task once storage access allows it.
package com.capacitorjs.plugins.filesystem;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;

import p3.DirectoryPath;
import p3.DirectoryType;

public class FilesystemPlugin extends Plugin {
    public Object legacyImplementation;

    /**
     * Runs the task unless the path is in public storage below API 30 without the storage permission,
     * which rejects the call.
     */
    public void runWithPermission(DirectoryPath uri, PluginCall call, Runnable task) {
        boolean publicFolder = uri != null && (uri.directory == DirectoryType.DOCUMENTS || uri.directory == DirectoryType.EXTERNAL_STORAGE);
        if (publicFolder && Build.VERSION.SDK_INT < 30 && ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // Capacitor's plug-in first asks for the permission here; this stub rejects at once.
            call.reject("Permission denied", null, null);
            return;
        }
        task.run();
    }
}
