/*
 * Turns an Android Handler into an Executor that runs each task on the handler's looper thread.
 */
package compat;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

public final class HandlerExecutors {

    private static final class HandlerExecutor implements Executor {
        private final Handler handler;

        HandlerExecutor(Handler handler) {
            this.handler = handler;
        }

        @Override
        public final void execute(Runnable runnable) {
            // Handler.post returns false when the looper is quitting; the task is then rejected
            // with an exception rather than silently dropped.
            if (!this.handler.post(runnable)) {
                StringBuilder sb = new StringBuilder();
                sb.append(this.handler);
                sb.append(" is shutting down");
                throw new RejectedExecutionException(sb.toString());
            }
        }
    }

    public static Executor createExecutor(Handler handler) {
        return new HandlerExecutor(handler);
    }
}
