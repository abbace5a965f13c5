package app.predownload;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.cache.SegmentCache;

/**
 * Reads a segment and, when store is set, writes what is read into the cache under its URL. The
 * segment is put in the cache when the source ends, and only whole: a source of known length
 * (not chunked) that ends short is an error.
 */
final class TsInputStream extends InputStream {
    private final InputStream src;
    private final long length;
    private final SegmentCache cache;
    private final String url;
    private final boolean chunked;
    private final boolean fromNetwork;
    private final byte id;
    private final File tmp;
    private final OutputStream out;
    private long written;
    private boolean done;

    TsInputStream(InputStream src, long length, SegmentCache cache, String url, boolean chunked,
                  boolean fromNetwork, byte id, boolean store) throws IOException {
        this.src = src;
        this.length = length;
        this.cache = cache;
        this.url = url;
        this.chunked = chunked;
        this.fromNetwork = fromNetwork;
        this.id = id;
        this.tmp = store ? cache.newTempFile(url) : null;
        this.out = store ? new FileOutputStream(tmp) : null;
    }

    @Override
    public int read() throws IOException {
        byte[] one = new byte[1];
        return read(one, 0, 1) == -1 ? -1 : one[0] & 0xff;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = src.read(b, off, len);
        if (n > 0) {
            written += n;
            if (out != null) {
                out.write(b, off, n);
            }
        } else if (n == -1 && !done) {
            done = true;
            finish();
        }
        return n;
    }

    private void finish() throws IOException {
        if (out == null) {
            return;
        }
        out.close();
        if (!chunked && length >= 0 && written != length) {
            tmp.delete();
            throw new IOException(url + " ended at " + written + " of " + length + " bytes");
        }
        cache.put(url, tmp);
        Log.d("TsInputStream", "task " + id + " cached " + url + (fromNetwork ? " from the network" : " from local storage"));
    }

    /**
     * Closing before the end drops what was written.
     */
    @Override
    public void close() throws IOException {
        src.close();
        if (out != null && !done) {
            done = true;
            out.close();
            tmp.delete();
        }
    }
}
