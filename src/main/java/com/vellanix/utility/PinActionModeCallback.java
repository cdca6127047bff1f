/*
 * Action-mode callback whose create step returns false, which makes Android cancel the mode, so no
 * cut, copy or paste menu appears. The other callbacks do nothing.
 */
package com.vellanix.utility;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Refuses the text-selection action mode, so the PIN can be neither copied nor pasted.
 */
final class PinActionModeCallback implements ActionMode.Callback {

    @Override
    public final boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Returning false here aborts the mode before the prepare step is reached.
        return false;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return false;
    }

    @Override
    public final void onDestroyActionMode(ActionMode mode) {
    }
}
