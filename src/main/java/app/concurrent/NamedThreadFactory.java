/*
 * Thread factory for executors: each new thread takes the next number from an atomic counter, so
 * names stay unique even when threads are made concurrently. Every thread it makes joins the one
 * group created with the factory.
 */
package app.concurrent;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Daemon threads named "name-1", "name-2", ... in a thread group named by the tag.
 */
public class NamedThreadFactory implements ThreadFactory {
    private final String name;
    private final ThreadGroup group;
    private final AtomicInteger count = new AtomicInteger();

    public NamedThreadFactory(String name, String tag) {
        this.name = name;
        this.group = new ThreadGroup(tag);
    }

    @Override
    public Thread newThread(Runnable r) {
        Thread thread = new Thread(group, r, name + "-" + count.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    }
}
