package com.lanlatra.basic.util;

/**
 * Work handed to another component by class name, run there with its arguments.
 */
public interface TaskCallback {
    void run(Object... args);
}
