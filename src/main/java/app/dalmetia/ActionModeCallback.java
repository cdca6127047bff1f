/*
 * Cancels every action mode it is given, so the other callbacks never have work to do.
 */
package app.dalmetia;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

public final class ActionModeCallback implements ActionMode.Callback {
    ActionModeCallback() {
    }

    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning false aborts the action mode before it starts.
        return false;
    }

    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    public void onDestroyActionMode(ActionMode mode) {
    }
}
