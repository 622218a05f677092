/*
 * Creates non-daemon threads named prefix-N-thread-M, and gives each one a handler that logs
 * uncaught exceptions.
 */
package com.huawei.hms.nearby;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class NamedThreadFactory implements ThreadFactory {
    /**
     * Shared by all factories, so every factory gets its own number N; per-factory thread numbers
     * M start at 1.
     */
    private static final AtomicInteger poolNumber = new AtomicInteger(1);
    private static LoggingExceptionHandler exceptionHandler = new LoggingExceptionHandler();
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final ThreadGroup group;
    private final String namePrefix;

    NamedThreadFactory(String prefix) {
        SecurityManager s = System.getSecurityManager();
        // Threads join the security manager's group when one is installed, and the creating
        // thread's group otherwise.
        this.group = s != null ? s.getThreadGroup() : Thread.currentThread().getThreadGroup();
        if (prefix == null || prefix.isEmpty()) {
            prefix = "pool";
        }

        // A null or empty prefix becomes "pool". For example, the first factory created gives
        // "pool-1-thread-", and its first thread is "pool-1-thread-1".
        this.namePrefix = prefix + "-" + poolNumber.getAndIncrement() + "-thread-";
    }

    @Override
    public Thread newThread(Runnable command) {
        // A stack size of 0 lets the JVM use its default.
        Thread thread = new Thread(this.group, command, this.namePrefix + this.threadNumber.getAndIncrement(), 0L);
        thread.setUncaughtExceptionHandler(exceptionHandler);
        // A daemon creator would pass that flag on to the new thread, so it is cleared here.
        if (thread.isDaemon()) {
            thread.setDaemon(false);
        }

        return thread;
    }

    private static class LoggingExceptionHandler implements java.lang.Thread.UncaughtExceptionHandler {
        LoggingExceptionHandler() {
        }

        @Override
        public void uncaughtException(Thread thread, Throwable e) {
            String threadName = thread.getName();
            Logger.error("NamedThreadFactory", "new thread exception: " + threadName + ", " + e.getMessage());
        }
    }
}
