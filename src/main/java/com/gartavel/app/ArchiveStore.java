package com.gartavel.app;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** Stores offline map archives in app storage and serves them to the WebView under a
    synthetic URL path as range-capable responses. */
public abstract class ArchiveStore {

    /**
     * Returns the value as a whole long, or {@code null} unless the value is a finite,
     * non-negative, exactly-representable integer within the JS safe-integer range.
     */
    public static Long toWholeLong(Object o) {
        if (!(o instanceof Number)) return null;
        Number n = (Number) o;
        double d = n.doubleValue();
        // 9007199254740991 is 2^53 - 1, the largest integer a double holds exactly; fractions,
        // NaN, negatives and infinity give null.
        if (Double.isNaN(d) || d < 0 || d > 9007199254740991.0 || d != Math.rint(d)) return null;
        return n.longValue();
    }

    private static final String ROUTE_PREFIX = "/__zyrnfs/";

    /** Archives opened for writing, by token. */
    public static final HashMap<Integer, RandomAccessFile> openArchives = new HashMap<>();
    public static int nextToken = 1;

    /** Returns the offline-maps directory, creating it if needed. */
    public static java.io.File offlineMapsDir(Context context) throws IOException {
        java.io.File dir = new java.io.File(context.getFilesDir(), "offline-maps");
        // isDirectory is checked after a failed mkdirs in case another caller created the
        // directory in between.
        if (!dir.exists() && !dir.mkdirs() && !dir.isDirectory()) {
            throw new IOException("could not create " + dir.getAbsolutePath());
        }
        return dir;
    }

    public static synchronized RandomAccessFile getOpenArchive(int token) throws FileNotFoundException {
        RandomAccessFile raf = openArchives.get(token);
        if (raf == null) throw new FileNotFoundException("no open archive for token " + token);
        return raf;
    }

    public static synchronized int openForWrite(Context context, String name) throws IOException {
        java.io.File f = resolveArchiveFile(context, name);
        RandomAccessFile raf = new RandomAccessFile(f, "rw");
        // Reopening an existing name for write discards its old contents.
        raf.setLength(0); // truncate any existing content
        int token = nextToken++;
        openArchives.put(token, raf);
        return token;
    }

    /**
     * Positional read of up to {@code length} bytes at {@code position}. Opens the file for
     * each call; {@code length} is limited to 8 MiB.
     */
    public static byte[] readChunk(Context context, String name, long position, int length) throws IOException {
        // Rejects a negative position and lengths outside 1..8388608 (8 MiB) before touching the
        // file.
        if (position < 0) throw new IOException("negative position: " + position);
        if (length <= 0 || length > 8388608)
            throw new IOException("length out of range: " + length);
        java.io.File f = resolveArchiveFile(context, name);
        if (!f.isFile()) throw new FileNotFoundException("no such archive: " + name);
        long size = f.length();
        if (position >= size) return new byte[0]; // EOF: an empty chunk means end-of-file
        // Example: size 100, position 90, length 50 reads 10 bytes.
        int n = (int) Math.min(length, size - position);
        byte[] out = new byte[n];
        try (RandomAccessFile raf = new RandomAccessFile(f, "r")) {
            raf.seek(position);
            raf.readFully(out);
        }
        return out;
    }

    public static java.io.File resolveArchiveFile(Context context, String name) throws IOException {
        if (name == null || name.isEmpty()) throw new IOException("empty name");
        // Names with separators or ".." are refused before path building; the canonical-path check
        // then catches anything still resolving outside the directory.
        if (name.indexOf('/') >= 0 || name.indexOf('\\') >= 0 || name.contains("..")) {
            throw new IOException("illegal name: " + name);
        }
        java.io.File dir = offlineMapsDir(context);
        java.io.File f = new java.io.File(dir, name);
        String base = dir.getCanonicalPath();
        if (!f.getCanonicalPath().startsWith(base + java.io.File.separator)) {
            throw new IOException("escapes the archive directory: " + name);
        }
        return f;
    }

    public static WebResourceResponse errorResponse(String reason, int status) {
        byte[] body = (status + " " + reason).getBytes(StandardCharsets.UTF_8);
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept-Ranges", "bytes");
        headers.put("Cache-Control", "no-store");
        headers.put("X-Zyrn-Reason", reason);
        return new WebResourceResponse("text/plain", "UTF-8", status, reason, headers,
                new ByteArrayInputStream(body));
    }

    /**
     * Handle an intercepted sub-resource request, or {@code null} to fall through to Capacitor's
     * own asset serving.
     */
    public static WebResourceResponse handleRequest(Context context, WebResourceRequest request) {
        Uri uri = request.getUrl();
        String path = uri == null ? null : uri.getPath();
        // Returning null lets the caller serve the request some other way.
        if (path == null || !path.startsWith(ROUTE_PREFIX)) return null; // not ours

        String method = request.getMethod();
        boolean head = "HEAD".equalsIgnoreCase(method);
        if (!head && !"GET".equalsIgnoreCase(method)) {
            return errorResponse("Method Not Allowed", 405);
        }

        // The path after the prefix is URL-decoded, so an encoded '/' is still caught by
        // resolveArchiveFile.
        String name = Uri.decode(path.substring(ROUTE_PREFIX.length()));
        java.io.File file;
        try {
            file = resolveArchiveFile(context, name);
        } catch (IOException e) {
            Log.w("ZyrnArchiveStore", "rejected archive request: " + e.getMessage());
            return errorResponse("Bad Request", 400);
        }
        if (!file.isFile()) {
            return errorResponse("Not Found", 404);
        }
        long len = file.length();

        // ---- Parse a single-range Range header ----
        String rangeHeader = null;
        Map<String, String> reqHeaders = request.getRequestHeaders();
        if (reqHeaders != null) {
            rangeHeader = reqHeaders.get("Range");
            // Header map key case varies, so an exact lookup falls back to a case-insensitive
            // scan.
            if (rangeHeader == null) {
                for (Map.Entry<String, String> e : reqHeaders.entrySet()) {
                    if ("Range".equalsIgnoreCase(e.getKey())) {
                        rangeHeader = e.getValue();
                        break;
                    }
                }
            }
        }

        long start = 0;
        long end = len - 1; // inclusive; only meaningful when len > 0
        int status;
        String contentRange = null;
        if (rangeHeader == null) {
            status = 200;
        } else {
            String spec = rangeHeader.trim();
            long[] satisfied = null;
            if (spec.regionMatches(true, 0, "bytes=", 0, 6)) {
                String set = spec.substring(6).trim();
                if (set.indexOf(',') < 0) { // single range only
                    int dash = set.indexOf('-');
                    if (dash >= 0) {
                        String startText = set.substring(0, dash).trim();
                        String endText = set.substring(dash + 1).trim();
                        try {
                            long rangeStart, rangeEnd;
                            if (startText.isEmpty()) {
                                if (endText.isEmpty()) {
                                    rangeStart = 0; rangeEnd = -1; // empty suffix - unsatisfiable
                                } else {
                                    long suffix = Long.parseLong(endText);
                                    if (suffix <= 0) {
                                        rangeStart = 0; rangeEnd = -1; // zero-length suffix - unsatisfiable
                                    } else {
                                        // Example: len 1000, "bytes=-200" serves 800-999; a suffix
                                        // longer than the file serves the whole file.
                                        rangeStart = Math.max(0, len - suffix);
                                        rangeEnd = len - 1;
                                    }
                                }
                            } else {
                                rangeStart = Long.parseLong(startText);
                                rangeEnd = endText.isEmpty() ? len - 1 : Long.parseLong(endText);
                            }
                            // Covers a start at or past EOF and a reversed range; with len 0 every
                            // range is unsatisfiable.
                            if (rangeStart < 0 || rangeStart >= len || rangeEnd < rangeStart) {
                                // unsatisfiable (including any range on an empty file) - 416
                            } else {
                                // An end past EOF is clamped rather than refused, so "bytes=0-"
                                // and "bytes=0-99999" both end at len-1.
                                if (rangeEnd > len - 1) rangeEnd = len - 1; // clamp
                                satisfied = new long[]{rangeStart, rangeEnd};
                            }
                        } catch (NumberFormatException nfe) {
                            satisfied = null; // malformed - 416
                        }
                    }
                }
            }
            if (satisfied == null) {
                status = 416;
                contentRange = "bytes */" + len;
            } else {
                start = satisfied[0];
                end = satisfied[1];
                status = 206;
                contentRange = "bytes " + start + "-" + end + "/" + len;
            }
        }

        Map<String, String> headers = new HashMap<>();
        headers.put("Accept-Ranges", "bytes");
        headers.put("Cache-Control", "no-store");
        if (contentRange != null) headers.put("Content-Range", contentRange);

        if (status == 416) {
            headers.put("X-Zyrn-Reason", "range-past-eof;len=" + len);
            return new WebResourceResponse("application/octet-stream", null, 416,
                    "Range Not Satisfiable", headers, new ByteArrayInputStream(new byte[0]));
        }

        long sliceLen = end - start + 1;
        InputStream body = new ByteArrayInputStream(new byte[0]);
        // HEAD and empty files get an empty body with the same headers and status.
        if (!head && sliceLen > 0) {
            try {
                body = new RangeFileInputStream(file, start, sliceLen);
            } catch (IOException e) {
                Log.w("ZyrnArchiveStore", "could not open " + name + " for reading: " + e.getMessage());
                return errorResponse("Not Found", 404);
            }
        }
        return new WebResourceResponse("application/octet-stream", null, status,
                status == 206 ? "Partial Content" : "OK", headers, body);
    }
}
