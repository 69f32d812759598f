package com.calrezo.baselibrary.mode;

import com.calrezo.baselibrary.BaseApplication;

/**
 * A Runnable whose work goes in exec(). An exception thrown by exec is logged and does not reach
 * the executing thread.
 */
public abstract class TryRunnable implements Runnable {

    @Override
    public void run() {
        try {
            exec();
        } catch (Exception e) {
            BaseApplication.getLogger().e(e);
        }
    }

    public abstract void exec();
}
