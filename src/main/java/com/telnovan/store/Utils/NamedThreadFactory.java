/*
 * A ThreadFactory whose threads are named "<name>-<n>", so work started by the app can be told
 * apart in thread dumps and logs. openThread runs a task on such a thread, off the main thread.
 */
package com.telnovan.store.Utils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    private static final NamedThreadFactory APP_THREADS = new NamedThreadFactory("store");

    private final String name;
    private final AtomicInteger count = new AtomicInteger(1);

    private NamedThreadFactory(String name) {
        this.name = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        return new Thread(runnable, name + "-" + count.getAndIncrement());
    }

    /**
     * 在新线程中执行
     */
    public static void openThread(Runnable runnable) {
        APP_THREADS.newThread(runnable).start();
    }
}
