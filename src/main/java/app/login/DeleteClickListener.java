/*
 * Dismisses the dialog held in ManageVpaFragment's static currentDialog and, when the action is
 * "delete" in any letter case, reloads the owner's VPA list.
 */
package app.login;

import android.view.View;

final class DeleteClickListener implements View.OnClickListener {
    final String action;
    final ManageVpaFragment owner;

    DeleteClickListener(ManageVpaFragment manageVpaFragment, String action) {
        this.owner = manageVpaFragment;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        ManageVpaFragment.currentDialog.dismiss();
        if (this.action.equalsIgnoreCase("delete")) {
            this.owner.loadVpas();
        }
    }
}
