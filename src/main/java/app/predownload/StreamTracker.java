package app.predownload;

import android.util.Log;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Counts the bytes read from a response body and logs them, with the priority and tab they were
 * fetched for, when the body is closed.
 */
final class StreamTracker extends FilterInputStream {
    private final byte priority;
    private final int tabId;
    private long count;

    private StreamTracker(InputStream in, byte priority, int tabId) {
        super(in);
        this.priority = priority;
        this.tabId = tabId;
    }

    static InputStream wrap(InputStream in, byte priority, int tabId) {
        return new StreamTracker(in, priority, tabId);
    }

    @Override
    public int read() throws IOException {
        int b = super.read();
        if (b != -1) {
            count++;
        }
        return b;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int n = super.read(b, off, len);
        if (n > 0) {
            count += n;
        }
        return n;
    }

    @Override
    public void close() throws IOException {
        super.close();
        Log.d("StreamTracker", "priority " + priority + " tab " + tabId + ": " + count + " bytes");
    }
}
