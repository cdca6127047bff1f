/*
 * Enqueues work specs, cancels work by id, and reports stopping.
 */
package app.state;

import androidx.work.impl.model.WorkSpec;

public interface WorkController {
    void enqueue(WorkSpec... workSpecs);

    void cancelWork(String id);

    boolean isStopped();
}
