package app.cache;

import com.lanlatra.basic.app.App;

import java.io.File;
import java.io.IOException;

import okio.ByteString;

/**
 * Segments kept on disk under the app's cache folder, one file per segment URL. A segment is
 * written to a temporary file and becomes visible only once put whole.
 */
public final class SegmentCache {

    public boolean contains(String url) {
        return file(url).isFile();
    }

    /**
     * Where the segment of this URL is kept (the file may not exist).
     */
    public File file(String url) {
        return new File(dir(), keyOf(url));
    }

    public File newTempFile(String url) throws IOException {
        File dir = dir();
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        return File.createTempFile(keyOf(url), ".tmp", dir);
    }

    /**
     * Makes a fully written temporary file the segment of this URL.
     */
    public void put(String url, File tmp) throws IOException {
        if (!tmp.renameTo(file(url))) {
            tmp.delete();
            throw new IOException("cannot store " + url);
        }
    }

    /**
     * The file name for a URL: the hex SHA-1 of the URL.
     */
    public static String keyOf(String url) {
        return ByteString.encodeUtf8(url).sha1().hex();
    }

    private File dir() {
        return new File(App.getInstance().getCacheDir(), "segments");
    }
}
