/*
 * Pairs a work spec with its worker, both fixed at construction, while startFuture starts out null
 * and is filled in later.
 */
package app.state;

import androidx.work.ListenableWorker;
import androidx.work.Logger;
import androidx.work.impl.model.WorkSpec;

import com.google.common.util.concurrent.ListenableFuture;

/** One work spec and the worker that runs it; WorkStartTask starts the worker and keeps its future. */
final class WorkerWrapper {

    static final String TAG = Logger.tagWithPrefix("WorkerWrapper");

    final WorkSpec workSpec;
    final ListenableWorker listenableWorker;
    /**
     * Only mutable field, and the constructor leaves it null, so readers must allow for an unset
     * future.
     */
    ListenableFuture<ListenableWorker.Result> startFuture;

    WorkerWrapper(WorkSpec workSpec, ListenableWorker listenableWorker) {
        this.workSpec = workSpec;
        this.listenableWorker = listenableWorker;
    }
}
