/*
 * Thread-safe cancellation flag that can be set before or after its platform CancellationSignal
 * exists. getCancellationSignal creates the signal lazily and cancels it at once if cancel already
 * ran. cancel sets the flag only once and forwards to an existing signal outside the lock.
 */
package compat;

import android.os.CancellationSignal;

public final class CancelSignalHolder {
    private boolean canceled;
    private CancellationSignal signal;

    public final void cancel() {
        CancellationSignal signal;
        synchronized (this) {
            if (this.canceled) {
                return;
            }
            this.canceled = true;
            signal = this.signal;
        }
        if (signal != null) {
            try {
                signal.cancel();
            } catch (Throwable e) {
                // Waiters are woken even when signal.cancel throws; the exception is then
                // rethrown.
                synchronized (this) {
                    notifyAll();
                }
                throw e;
            }
        }
        synchronized (this) {
            notifyAll();
        }
    }

    public final Object getCancellationSignal() {
        Object result;
        synchronized (this) {
            if (this.signal == null) {
                this.signal = new CancellationSignal();
                if (this.canceled) {
                    this.signal.cancel();
                }
            }
            result = this.signal;
        }
        return result;
    }
}
