package com.lanlatra.httplib.retrofit.bean;

import java.io.File;

/**
 * Files sent as one form field. Not a collection, so Retrofit converts it as a single value.
 */
public final class FileList {
    private final File[] files;

    public FileList(File[] files) {
        this.files = files;
    }

    public int size() {
        return files.length;
    }

    public File get(int index) {
        return files[index];
    }
}
