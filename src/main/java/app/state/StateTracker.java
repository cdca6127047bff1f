package app.state;

import androidx.lifecycle.l;
import androidx.work.impl.utils.futures.SettableFuture;

import app.work.Operation;

public final class StateTracker implements Operation {
    private final l<Operation.State> liveState = new l<>();
    private final SettableFuture<Operation.State.Success> futureState = SettableFuture.create();

    public StateTracker() {
        // Every tracker starts in IN_PROGRESS.
        publish(Operation.IN_PROGRESS);
    }

    /**
     * Every state goes to liveState. Only Success or Failure settle futureState, Failure
     * exceptionally with its throwable.
     */
    public final void publish(Operation.State packageState) {
        liveState.i(packageState);
        if (packageState instanceof Operation.State.Success) {
            futureState.set((Operation.State.Success) packageState);
        } else if (packageState instanceof Operation.State.Failure) {
            futureState.setException(((Operation.State.Failure) packageState).getThrowable());
        }
    }

}
