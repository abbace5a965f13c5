package app.engine.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A segment kept in the engine's local storage (which may not hold it).
 */
public class LocalSegment {
    private final File file;

    public LocalSegment(File file) {
        this.file = file;
    }

    public boolean exists() {
        return file.isFile();
    }

    public InputStream getStream() throws IOException {
        return new FileInputStream(file);
    }

    public long getLength() {
        return file.length();
    }
}
