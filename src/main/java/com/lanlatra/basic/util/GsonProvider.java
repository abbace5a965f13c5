/*
 * Builds one default Gson when the class loads and returns that same instance to every caller.
 */
package com.lanlatra.basic.util;

import com.google.gson.Gson;

/**
 * The shared Gson instance.
 */
public final class GsonProvider {
    private static final Gson gson = new Gson();

    public static Gson get() {
        return gson;
    }
}
