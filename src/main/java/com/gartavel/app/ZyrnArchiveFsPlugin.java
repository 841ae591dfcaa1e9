/*
 * Exposes the app's offline-maps archive directory to the web layer as a Capacitor plugin. Each
 * method reads its arguments from the PluginCall, leaves name resolution and handle bookkeeping to
 * ArchiveStore, and resolves or rejects with a JSObject. Writing goes open, then any number of
 * write calls carrying the returned token and base64 data, then close or abort, and the token keys
 * the shared ArchiveStore.openArchives map. close, abort and releaseHandles change that map while
 * holding the ArchiveStore class lock, and write locks the single RandomAccessFile. read, stat,
 * list and delete work on resolved names and need no token.
 */
package com.gartavel.app;

import android.content.Context;
import android.os.StatFs;
import android.util.Base64;
import android.util.Log;

import com.getcapacitor.JSArray;
import com.getcapacitor.JSObject;
import com.getcapacitor.Plugin;
import com.getcapacitor.PluginCall;
import com.getcapacitor.PluginMethod;
import com.getcapacitor.annotation.CapacitorPlugin;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.json.JSONArray;

/**
 * ZyrnArchiveFsPlugin — bridge for the archive files kept in the offline maps
 * directory: chunked writes through open handles, ranged reads, listing,
 * stat and delete.
 */
@CapacitorPlugin(name = "ZyrnArchiveFs")
public class ZyrnArchiveFsPlugin extends Plugin {

    /**
     * Reports where archives live and how much space is left. An IOException while resolving the
     * directory resolves with available false and the message rather than rejecting. freeBytes and
     * totalBytes start at -1 and keep that value if StatFs throws, so callers can tell an unknown
     * size from zero.
     */
    @PluginMethod
    public void info(PluginCall call) {
        JSObject out = new JSObject();
        try {
            File dir = ArchiveStore.offlineMapsDir(getContext());
            out.put("available", true);
            out.put("route", "/__zyrnfs/");
            out.put("path", dir.getAbsolutePath());
            long freeBytes = -1L;
            long totalBytes = -1L;
            try {
                StatFs sfs = new StatFs(ArchiveStore.offlineMapsDir(getContext()).getAbsolutePath());
                freeBytes = sfs.getAvailableBytes();
            } catch (Exception ignored) {}
            try {
                StatFs sfs = new StatFs(ArchiveStore.offlineMapsDir(getContext()).getAbsolutePath());
                totalBytes = sfs.getTotalBytes();
            } catch (Exception ignored) {}
            out.put("freeBytes", freeBytes);
            out.put("totalBytes", totalBytes);
        } catch (IOException e) {
            out.put("available", false);
            out.put("reason", String.valueOf(e.getMessage()));
        }
        call.resolve(out);
    }

    /**
     * Passes the name, which may be null, to ArchiveStore.openForWrite. The returned int token is
     * what write, close and abort expect later, and an IOException while opening rejects with its
     * message.
     */
    @PluginMethod
    public void open(PluginCall call) {
        String name = call.getString("name", null);
        try {
            int token = ArchiveStore.openForWrite(getContext(), name);
            JSObject out = new JSObject();
            out.put("token", token);
            call.resolve(out);
        } catch (IOException e) {
            call.reject("open failed: " + e.getMessage(), null, e);
        }
    }

    @PluginMethod
    public void write(PluginCall call) {
        Integer token = call.getInt("token", null);
        String dataB64 = call.getString("data", null);
        if (token == null || dataB64 == null) {
            call.reject("token and data are required", null, null);
            return;
        }
        try {
            // Base64.DEFAULT decoding throws IllegalArgumentException on bad input, which the last
            // catch reports as malformed data rather than as an I/O failure.
            byte[] data = Base64.decode(dataB64, Base64.DEFAULT);
            RandomAccessFile raf = ArchiveStore.getOpenArchive(token);
            // Holding the handle's lock keeps this call's seek and write together, so two chunks
            // for the same token cannot land at each other's position.
            synchronized (raf) {
                // Without a position the chunk goes at the handle's current file pointer, which
                // after an earlier write sits just past it. With one, for example 1048576, the
                // pointer moves there first, so chunks can arrive in any order.
                if (call.getData().has("position")) {
                    Long position = ArchiveStore.toWholeLong(call.getData().opt("position"));
                    // A position that is present but that toWholeLong turns into null rejects the
                    // call before anything is written.
                    if (position == null) {
                        call.reject("invalid position", null, null);
                        return;
                    }
                    raf.seek(position);
                }
                raf.write(data);
                JSObject out = new JSObject();
                out.put("written", data.length);
                // size is the whole file's length after this write, not the chunk's. Writing 4
                // bytes at position 10 into an empty file reports written 4 and size 14.
                out.put("size", raf.length());
                call.resolve(out);
            }
        } catch (IOException e) {
            call.reject("write failed: " + e.getMessage(), null, e);
        } catch (IllegalArgumentException e) {
            call.reject("write failed: malformed data", null, e);
        }
    }

    @PluginMethod
    public void close(PluginCall call) {
        Integer token = call.getInt("token", null);
        if (token == null) {
            call.reject("token is required", null, null);
            return;
        }
        try {
            long size;
            // Removing and closing under the class lock stops abort or releaseHandles from closing
            // the same handle at the same moment.
            synchronized (ArchiveStore.class) {
                RandomAccessFile raf = ArchiveStore.openArchives.remove(token);
                if (raf == null) {
                    // Unknown or already closed token.
                    size = -1L;
                } else {
                    // The length is read before close because a closed RandomAccessFile can no
                    // longer report it.
                    size = raf.length();
                    raf.close();
                }
            }
            JSObject out = new JSObject();
            out.put("size", size);
            call.resolve(out);
        } catch (IOException e) {
            call.reject("close failed: " + e.getMessage(), null, e);
        }
    }

    /**
     * The token and the name are handled separately: the token's handle is dropped and closed,
     * then the named file is deleted. Failures are only logged, so once both arguments are present
     * the call always resolves with an empty object.
     */
    @PluginMethod
    public void abort(PluginCall call) {
        Integer token = call.getInt("token", null);
        String name = call.getString("name", null);
        if (token == null || name == null) {
            call.reject("token and name are required", null, null);
            return;
        }
        Context context = getContext();
        synchronized (ArchiveStore.class) {
            RandomAccessFile raf = ArchiveStore.openArchives.remove(token);
            if (raf != null) {
                try {
                    // A failed close is ignored so that the file deletion still runs.
                    raf.close();
                } catch (IOException ignored) {}
            }
            try {
                File file = ArchiveStore.resolveArchiveFile(context, name);
                if (file.isFile() && !file.delete()) {
                    Log.w("ZyrnArchiveStore", "could not delete aborted archive " + name);
                }
            } catch (IOException e) {
                Log.w("ZyrnArchiveStore", "could not resolve aborted archive " + name + ": " + e.getMessage());
            }
        }
        call.resolve(new JSObject());
    }

    /**
     * closed counts only the handles whose close succeeded, but clear() drops the failed ones as
     * well. Every earlier token then becomes unknown, and close reports size -1 for it.
     */
    @PluginMethod
    public void releaseHandles(PluginCall call) {
        JSObject out = new JSObject();
        int closed;
        synchronized (ArchiveStore.class) {
            closed = 0;
            for (RandomAccessFile raf : ArchiveStore.openArchives.values()) {
                try {
                    raf.close();
                    closed++;
                } catch (IOException ignored) {}
            }
            ArchiveStore.openArchives.clear();
        }
        out.put("closed", closed);
        call.resolve(out);
    }

    @PluginMethod
    public void read(PluginCall call) {
        String name = call.getString("name", null);
        // position goes through the same toWholeLong conversion as in write, and a missing or
        // unusable value rejects before any file access.
        Long position = ArchiveStore.toWholeLong(call.getData().opt("position"));
        Integer length = call.getInt("length", null);
        if (name == null || position == null || length == null) {
            call.reject("name, position and length are required", null, null);
            return;
        }
        try {
            byte[] chunk = ArchiveStore.readChunk(getContext(), name, position, length);
            JSObject out = new JSObject();
            out.put("data", Base64.encodeToString(chunk, Base64.NO_WRAP));
            out.put("bytes", chunk.length);
            // total is the full file length found by a fresh resolve after the read, or -1 when
            // the name is not a regular file.
            File file = ArchiveStore.resolveArchiveFile(getContext(), name);
            out.put("total", file.isFile() ? file.length() : -1L);
            call.resolve(out);
        } catch (IOException e) {
            call.reject("read failed: " + e.getMessage(), null, e);
        }
    }

    @PluginMethod
    public void stat(PluginCall call) {
        String name = call.getString("name", null);
        try {
            File f = ArchiveStore.resolveArchiveFile(getContext(), name);
            JSObject out = new JSObject();
            out.put("exists", f.isFile());
            out.put("size", f.isFile() ? f.length() : 0L);
            call.resolve(out);
        } catch (IOException e) {
            call.reject("stat failed: " + e.getMessage(), null, e);
        }
    }

    @PluginMethod
    public void list(PluginCall call) {
        try {
            File dir = ArchiveStore.offlineMapsDir(getContext());
            File[] entries = dir.listFiles();
            JSONArray arr = new JSArray();
            if (entries != null) {
                for (File entry : entries) {
                    if (!entry.isFile()) continue;
                    JSObject row = new JSObject();
                    row.put("name", entry.getName());
                    row.put("size", entry.length());
                    arr.put(row);
                }
            }
            JSObject out = new JSObject();
            out.put("files", arr);
            call.resolve(out);
        } catch (IOException e) {
            call.reject("list failed: " + e.getMessage(), null, e);
        }
    }

    @PluginMethod
    public void delete(PluginCall call) {
        String name = call.getString("name", null);
        try {
            File f = ArchiveStore.resolveArchiveFile(getContext(), name);
            boolean existed = f.isFile();
            boolean ok = !existed || f.delete();
            JSObject out = new JSObject();
            out.put("deleted", existed && ok);
            if (existed && !ok) {
                call.reject("could not delete " + name, null, null);
                return;
            }
            call.resolve(out);
        } catch (IOException e) {
            call.reject("delete failed: " + e.getMessage(), null, e);
        }
    }
}
