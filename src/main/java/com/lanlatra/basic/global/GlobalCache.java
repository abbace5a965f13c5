/*
 * Holds one object per class key in a concurrent map, so threads may read and write it without
 * locking; get returns null for a missing key.
 */
package com.lanlatra.basic.global;

import java.util.concurrent.ConcurrentHashMap;

/**
 * In-memory store of process-wide objects, one per class.
 */
public final class GlobalCache {
    private static final GlobalCache instance = new GlobalCache();
    private final ConcurrentHashMap<Class<?>, Object> values = new ConcurrentHashMap<>();

    public static GlobalCache instance() {
        return instance;
    }

    public <T> T get(Class<T> key) {
        return key.cast(values.get(key));
    }

    public <T> void put(Class<T> key, T value) {
        // A null key or value throws NullPointerException, since ConcurrentHashMap takes no nulls.
        values.put(key, value);
    }

    public void remove(Class<?> key) {
        values.remove(key);
    }
}
