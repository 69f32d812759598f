package com.calrezo.baselibrary.utils;

import java.util.List;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One background thread shared by the app for database queries and similar work. Tasks run one
 * at a time in queue order; execFrist puts a task at the head of the queue, and cancelExec drops
 * tasks that have not started yet.
 */
public class SingleThreadUtils {

    private static SingleThreadUtils instance;

    private final LinkedBlockingDeque<Runnable> queue = new LinkedBlockingDeque<>();
    private final ThreadPoolExecutor executor;

    private SingleThreadUtils() {
        executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, queue, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "single-thread-utils");
                thread.setDaemon(true);
                return thread;
            }
        });
        // The worker must exist before execFrist puts tasks straight into the queue.
        executor.prestartAllCoreThreads();
    }

    public static synchronized SingleThreadUtils getIntance() {
        if (instance == null) {
            instance = new SingleThreadUtils();
        }
        return instance;
    }

    /** Queues the task behind the ones already waiting. */
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /** Queues the task ahead of the ones already waiting, so it runs next. */
    public void execFrist(Runnable runnable) {
        queue.offerFirst(runnable);
    }

    /** Removes the task if it is still waiting; a running task is not interrupted. */
    public void cancelExec(Runnable runnable) {
        queue.remove(runnable);
    }

    public void cancelExec(List<Runnable> runnables) {
        for (Runnable runnable : runnables) {
            queue.remove(runnable);
        }
    }
}
