/*
 * Combines seven WorkManager constraint controllers (four for network state, two for battery, one
 * for storage) and tells its callback which WorkSpecs may run. replace hands the current WorkSpecs
 * to every controller and registers this tracker as their update callback. When a controller
 * reports specs whose constraint is met, onConstraintMet keeps only those that no controller still
 * holds back, while onConstraintNotMet forwards its list untouched. Each method other than the
 * constructor holds one shared lock.
 */
package work.constraints;

import android.content.Context;

import androidx.work.Logger;
import androidx.work.impl.constraints.WorkConstraintsCallback;
import androidx.work.impl.constraints.controllers.BatteryChargingController;
import androidx.work.impl.constraints.controllers.BatteryNotLowController;
import androidx.work.impl.constraints.controllers.ConstraintController;
import androidx.work.impl.constraints.controllers.NetworkConnectedController;
import androidx.work.impl.constraints.controllers.NetworkMeteredController;
import androidx.work.impl.constraints.controllers.NetworkNotRoamingController;
import androidx.work.impl.constraints.controllers.NetworkUnmeteredController;
import androidx.work.impl.constraints.controllers.StorageNotLowController;
import androidx.work.impl.constraints.trackers.BatteryChargingTracker;
import androidx.work.impl.constraints.trackers.BatteryNotLowTracker;
import androidx.work.impl.constraints.trackers.Trackers;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class WorkConstraintsTracker implements ConstraintController.OnConstraintUpdatedCallback {
    private static final String TAG = Logger.tagWithPrefix("WorkConstraintsTracker");
    private final WorkConstraintsCallback callback;
    private final ConstraintController<?>[] constraintControllers;
    private final Object lock;

    public WorkConstraintsTracker(Context context, TaskExecutor taskExecutor, WorkConstraintsCallback workConstraintsCallback) {
        // Trackers are built on the application context, never on the passed context itself.
        Context applicationContext = context.getApplicationContext();
        this.callback = workConstraintsCallback;
        // Only the two battery trackers are built here; the network and storage trackers are taken
        // from the Trackers getters.
        Trackers trackers = new Trackers(applicationContext, taskExecutor, new BatteryChargingTracker(applicationContext, taskExecutor), new BatteryNotLowTracker(applicationContext, taskExecutor));
        // Four of the seven controllers share the one network state tracker.
        this.constraintControllers = new ConstraintController[]{new NetworkUnmeteredController(trackers.getNetworkStateTracker()), new NetworkNotRoamingController(trackers.getNetworkStateTracker()), new NetworkMeteredController(trackers.getNetworkStateTracker()), new BatteryChargingController(trackers.getBatteryChargingTracker()), new StorageNotLowController(trackers.getStorageNotLowTracker()), new BatteryNotLowController(trackers.getBatteryNotLowTracker()), new NetworkConnectedController(trackers.getNetworkStateTracker())};
        this.lock = new Object();
    }

    /**
     * Returns false at the first controller that constrains the spec, after logging that
     * controller's class name, and returns true only when none does, so true means the spec may
     * run.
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

    public final void onConstraintMet(List<WorkSpec> workSpecs) {
        synchronized (this.lock) {
            ArrayList<WorkSpec> metIds = new ArrayList<>();
            Iterator<WorkSpec> it = workSpecs.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                WorkSpec workSpec = it.next();
                String workSpecId = workSpec.id;
                // True here means unconstrained. The lock is acquired again inside isConstrained,
                // which Java monitors allow because they are reentrant.
                if (isConstrained(workSpecId)) {
                    Logger logger = Logger.get();
                    String tag = TAG;
                    StringBuilder sb = new StringBuilder();
                    sb.append("Constraints met for ");
                    sb.append(workSpecId);
                    String message = sb.toString();
                    logger.debug(tag, message);
                    metIds.add(workSpec);
                }
            }
            // With no callback, the filtered list is built but not delivered.
            if (this.callback != null) {
                // Called even when no spec passed, so the callback can receive an empty list.
                this.callback.onAllConstraintsMet(metIds);
            }
        }
    }

    public final void onConstraintNotMet(List<WorkSpec> workSpecs) {
        synchronized (this.lock) {
            if (this.callback != null) {
                // The list is forwarded as received, without the per-controller check used in
                // onConstraintMet.
                this.callback.onAllConstraintsNotMet(workSpecs);
            }
        }
    }

    /**
     * Works in three passes. Callbacks are removed first, so no controller reports back while the
     * collection is being swapped. Every controller then receives the new collection, and only
     * afterwards is this tracker attached again to all of them.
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
