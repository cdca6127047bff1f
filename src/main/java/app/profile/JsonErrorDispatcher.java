/*
 * Routes a Volley error from a ManageAccountsFragment request to one of two static handlers,
 * chosen by the callback type fixed at construction.
 */
package app.profile;

import com.android.volley.Response;
import com.android.volley.VolleyError;

    public final class JsonErrorDispatcher implements Response.ErrorListener {
        public final int callbackType;
        public final ManageAccountsFragment fragment;

        public JsonErrorDispatcher(ManageAccountsFragment manageAccountsFragment, int i) {
            this.callbackType = i;
            this.fragment = manageAccountsFragment;
        }

        @Override
        public final void onErrorResponse(VolleyError error) {
            // Type 0 goes to showAccountsError; any other value, not only 1, goes to
            // showLoadFailure.
            switch (this.callbackType) {
                case 0:
                    ManageAccountsFragment.showAccountsError(this.fragment);
                    break;
                default:
                    ManageAccountsFragment.showLoadFailure(this.fragment);
                    break;
            }
        }
    }
