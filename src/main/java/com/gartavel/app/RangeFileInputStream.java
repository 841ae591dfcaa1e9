package com.gartavel.app;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/** Streams up to a given number of bytes of a file, starting at a given offset. */
public final class RangeFileInputStream extends InputStream {
    public final RandomAccessFile archive;
    public long remaining;

    /**
     * Closes the file if the seek fails so no handle leaks from a half-built stream.
     */
    public RangeFileInputStream(File file, long offset, long length) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            raf.seek(offset);
        } catch (IOException e) {
            try { raf.close(); } catch (IOException ignored) { /* already failing on seek */ }
            throw e;
        }
        this.archive = raf;
        this.remaining = length;
    }

    @Override
    public final int read() throws IOException {
        // Once the length is used up, reads report end of stream even if the file has more bytes.
        if (remaining <= 0) return -1;
        int b = archive.read();
        if (b >= 0) remaining--;
        return b;
    }

    @Override
    public final int read(byte[] dst, int off, int len) throws IOException {
        if (remaining <= 0) return -1;
        // Each read is capped at 256 KiB and at what is left, so a large dst never reads past the
        // range.
        int n = (int) Math.min(len, Math.min(remaining, 262144));
        int read = archive.read(dst, off, n);
        if (read > 0) remaining -= read;
        return read;
    }

    @Override
    public final int available() {
        return (int) Math.min(remaining, Integer.MAX_VALUE);
    }

    @Override
    public final void close() throws IOException {
        archive.close();
    }
}
