/*
 * Carries a fragment and two payload objects into a Runnable and, when run, hands them to the
 * matching fragment's static handler. Type 0 passes two ObjectRefs to
 * RecurringMandateFragment.processPinResult. Any other type passes a HashSet and a JSONArray to
 * ChangePinFragment.applyChanges.
 */
package app.mandate;

import androidx.fragment.app.Fragment;

import java.io.Serializable;
import java.util.HashSet;

import org.json.JSONArray;

import kotlin.jvm.internal.Ref.ObjectRef;

public final class RunnableTask implements Runnable {
    public final Serializable data;
    public final Fragment fragment;
    public final int type;
    public final Object extra;

    public RunnableTask(Fragment fragment, Serializable data, Object extra, int type) {
        this.type = type;
        this.fragment = fragment;
        this.data = data;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // The casts are checked only when run executes. fragment, data and extra must match the
        // type chosen at construction, or run throws ClassCastException.
        switch (this.type) {
            default:
                ChangePinFragment.applyChanges((ChangePinFragment) this.fragment, (HashSet) this.data, (JSONArray) this.extra);
                break;
            case 0:
                RecurringMandateFragment.processPinResult((RecurringMandateFragment) this.fragment, (ObjectRef) this.data, (ObjectRef) this.extra);
                break;
        }
    }
}
