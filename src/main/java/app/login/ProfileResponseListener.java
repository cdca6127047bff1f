/*
 * Volley success callback that forwards the raw response, with the key given at construction, to a
 * static BankAccountListFragment handler chosen by mode.
 */
package app.login;

import com.android.volley.Response;

public final class ProfileResponseListener implements Response.Listener {
    public final int mode;
    public final BankAccountListFragment owner;
    public final String key;

    public ProfileResponseListener(BankAccountListFragment bankAccountListFragment, String key, int i) {
        this.mode = i;
        this.owner = bankAccountListFragment;
        this.key = key;
    }

    @Override
    public final void onResponse(Object obj) {
        // Mode 0 routes to onMakeDefaultResponse; any other value routes to
        // onListPublicKeysResponse.
        switch (this.mode) {
            case 0:
                BankAccountListFragment.onMakeDefaultResponse(this.owner, obj, this.key);
                return;
            default:
                BankAccountListFragment.onListPublicKeysResponse(this.owner, obj, this.key);
                return;
        }
    }
}
