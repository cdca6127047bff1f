/*
 * Reports an operation's state two ways. Every published state is posted to LiveData observers,
 * and a SUCCESS or FAILURE state also settles the result future. Once the future is settled, later
 * terminal states still reach LiveData but leave the future unchanged.
 */
package app.state;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.work.Operation;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

public final class StateTracker implements Operation {
    private final MutableLiveData<Operation.State> liveState = new MutableLiveData<>();
    private final SettableFuture<Operation.State.SUCCESS> futureState = SettableFuture.create();

    public StateTracker() {
        // Observers start from IN_PROGRESS before any caller publishes.
        publish(Operation.IN_PROGRESS);
    }

    public final void publish(Operation.State packageState) {
        // postValue lets publish be called from any thread.
        liveState.postValue(packageState);
        if (packageState instanceof Operation.State.SUCCESS) {
            futureState.set((Operation.State.SUCCESS) packageState);
        } else if (packageState instanceof Operation.State.FAILURE) {
            // A FAILURE makes getResult().get() throw with the failure's throwable.
            futureState.setException(((Operation.State.FAILURE) packageState).getThrowable());
        }
    }

    @Override
    public LiveData<Operation.State> getState() {
        return liveState;
    }

    @Override
    public ListenableFuture<Operation.State.SUCCESS> getResult() {
        return futureState;
    }
}
