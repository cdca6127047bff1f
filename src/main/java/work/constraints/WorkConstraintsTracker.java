package work.constraints;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import controllers.BatteryController;
import controllers.ChargingController;
import controllers.ConstraintController;
import controllers.NetworkController;
import controllers.NetworkTypeController;
import controllers.StorageController;
import logging.Logger;
import taskexecutor.TaskExecutor;

/**
 * Combines the controllers' per-constraint answers and reports work specs to the callback. All
 * state changes hold lock.
 */
public final class WorkConstraintsTracker implements ConstraintController.ConstraintCallback {
    private static final String TAG = Logger.tagWithPrefix("WorkConstraintsTracker");
    private final WorkConstraintsCallback callback;
    private final ConstraintController<?>[] constraintControllers;
    private final Object lock;

    public WorkConstraintsTracker(Context context, TaskExecutor taskExecutor, WorkConstraintsCallback workConstraintsCallback) {
        // The application context keeps controllers from holding an Activity.
        Context applicationContext = context.getApplicationContext();
        this.callback = workConstraintsCallback;
        this.constraintControllers = new ConstraintController[]{new NetworkTypeController(applicationContext, taskExecutor, 0), new NetworkTypeController(applicationContext, taskExecutor, 1), new NetworkTypeController(applicationContext, taskExecutor, 2), new ChargingController(applicationContext, taskExecutor), new StorageController(applicationContext, taskExecutor), new BatteryController(applicationContext, taskExecutor), new NetworkController(applicationContext, taskExecutor)};
        this.lock = new Object();
    }

    /**
     * Returns false as soon as any controller reports the work spec constrained. Returns true only
     * when none does, including when the array is empty.
     */
    public final boolean isConstrained(String workSpecId) {
        synchronized (this.lock) {
            for (ConstraintController<?> constraintController : this.constraintControllers) {
                if (constraintController.isWorkSpecConstrained(workSpecId)) {
                    Logger logger = Logger.get();
                    String tag = TAG;
                    StringBuilder sb = new StringBuilder();
                    sb.append("Work ");
                    sb.append(workSpecId);
                    sb.append(" constrained by ");
                    sb.append(constraintController.getClass().getSimpleName());
                    String message = sb.toString();
                    logger.debug(tag, message);
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Controllers report on their own, so each id is checked again against all controllers. Only
     * ids that pass reach the callback, which may receive an empty list.
     */
    public final void onAllConstraintsMet(ArrayList workSpecIds) {
        synchronized (this.lock) {
            ArrayList metIds = new ArrayList();
            Iterator it = workSpecIds.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String workSpecId = (String) it.next();
                // Calling isConstrained here re-enters lock, which Java monitors allow.
                if (isConstrained(workSpecId)) {
                    Logger logger = Logger.get();
                    String tag = TAG;
                    StringBuilder sb = new StringBuilder();
                    sb.append("Constraints met for ");
                    sb.append(workSpecId);
                    String message = sb.toString();
                    logger.debug(tag, message);
                    metIds.add(workSpecId);
                }
            }
            if (this.callback != null) {
                this.callback.onAllConstraintsMet(metIds);
            }
        }
    }

    /**
     * Forwarded unfiltered; one unmet constraint is enough.
     */
    public final void onConstraintsNotMet(ArrayList workSpecIds) {
        synchronized (this.lock) {
            if (this.callback != null) {
                this.callback.onAllConstraintsNotMet(workSpecIds);
            }
        }
    }

    /**
     * Callbacks are detached first so no controller reports while the others still hold the old
     * set. They are reattached only after every controller has the new collection.
     */
    public final void replace(Collection collection) {
        synchronized (this.lock) {
            for (ConstraintController<?> controller : this.constraintControllers) {
                controller.setCallback(null);
            }
            for (ConstraintController<?> controller : this.constraintControllers) {
                controller.replace(collection);
            }
            for (ConstraintController<?> controller : this.constraintControllers) {
                controller.setCallback(this);
            }
        }
    }

    public final void reset() {
        synchronized (this.lock) {
            for (ConstraintController<?> controller : this.constraintControllers) {
                controller.reset();
            }
        }
    }
}
