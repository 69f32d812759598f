// Stand-in for LitePal 1.x (not served by any registry): base of the async executors.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs one database task on LitePal's background thread and hands its result to the callback
 * given to listen, on the main thread. The result is kept, so a callback given after the task
 * ended still gets it.
 *
 * @param <R> the task's result
 * @param <C> the callback type
 */
public abstract class AsyncExecutor<R, C> {

    /** One worker, so async tasks run one after another in the order they were started. */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "LitePal-async");
            thread.setDaemon(true);
            return thread;
        }
    });

    private C callback;
    private R result;
    private boolean finished;

    /**
     * Starts the task on the background thread. A task that throws delivers nothing; the
     * exception goes to the thread's uncaught-exception handler.
     */
    public void submit(final Callable<R> task) {
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                R value;
                try {
                    value = task.call();
                } catch (RuntimeException e) {
                    throw e;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                finish(value);
            }
        });
    }

    /**
     * Sets the callback that receives the result on the main thread.
     */
    public synchronized void listen(C callback) {
        this.callback = callback;
        if (finished) {
            deliver();
        }
    }

    private synchronized void finish(R value) {
        result = value;
        finished = true;
        if (callback != null) {
            deliver();
        }
    }

    private void deliver() {
        final C target = callback;
        final R value = result;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                onFinish(target, value);
            }
        });
    }

    /** Calls the callback's onFinish with the result. */
    protected abstract void onFinish(C callback, R result);
}
