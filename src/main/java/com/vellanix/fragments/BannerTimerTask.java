/*
 * Timer task that hands each tick to a Handler by posting the Runnable, so it runs on the
 * Handler's thread, not the Timer thread.
 */
package com.vellanix.fragments;

import android.os.Handler;

import java.util.TimerTask;

final class BannerTimerTask extends TimerTask {
    private final Handler handler;
    private final Runnable runnable;

    BannerTimerTask(Handler handler, Runnable runnable) {
        this.handler = handler;
        this.runnable = runnable;
    }

    @Override
    public void run() {
        handler.post(runnable);
    }
}
