/*
 * Runnable that waits for a prerequisite future, then starts the wrapped worker and chains
 * completer to the worker's start future. Any failure along the way fails completer instead.
 */
package app.state;

import androidx.work.Logger;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

final class WorkStartTask implements Runnable {
    final SettableFuture completer;
    final ListenableFuture future;
    final WorkerWrapper worker;

    WorkStartTask(WorkerWrapper worker, SettableFuture future, SettableFuture completer) {
        this.worker = worker;
        this.future = future;
        this.completer = completer;
    }

    @Override
    public final void run() {
        try {
            // Blocks until future settles. If it failed or was cancelled, get throws and startWork
            // is never called.
            this.future.get();
            Logger.get().debug(WorkerWrapper.TAG, String.format("Starting work for %s", worker.workSpec.workerClassName));
            worker.startFuture = worker.listenableWorker.startWork();
            completer.setFuture(worker.startFuture);
        } catch (Throwable e) {
            completer.setException(e);
        }
    }
}
