/*
 * A TimerTask that hands its Runnable to a Handler, so work scheduled on a Timer thread runs on
 * the Handler's thread instead.
 */
package com.vellanix.controller;

import android.os.Handler;

import java.util.TimerTask;

final class DelayedPostTask extends TimerTask {

    final Handler handler;
    final Runnable task;

    DelayedPostTask(Handler handler, Runnable task) {
        this.handler = handler;
        this.task = task;
    }

    @Override
    public final void run() {
        handler.post(task);
    }
}
