/*
 * Forwards a tap to one of ManageAccountsFragment's static handlers, picked by the type fixed at
 * construction. Type 0 goes to session-expiry handling, 1 to back, 2 to the home page, and every
 * other value to onAddVpaClicked.
 */
package app.profile;

import android.view.View;

public final class SwitchClickListener implements View.OnClickListener {
    public final int type;
    public final ManageAccountsFragment owner;

    public SwitchClickListener(ManageAccountsFragment owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onClick(View it) {
        switch (this.type) {
            case 0:
                // The owner is passed in because the handlers are static.
                ManageAccountsFragment.handleSessionExpiry(this.owner);
                break;
            case 1:
                ManageAccountsFragment.onBackClicked(this.owner);
                break;
            case 2:
                ManageAccountsFragment.openHomePage(this.owner);
                break;
            default:
                ManageAccountsFragment.onAddVpaClicked(this.owner);
                break;
        }
    }
}
