/*
 * Handles a failed change-PIN request: it hides the wait dialog, logs the error and shows the
 * err_msg_commm text in the home error dialog.
 */
package app.profile;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class ChangePasswordErrorListener implements Response.ErrorListener {
        final ChangePasswordFragment fragment;

        ChangePasswordErrorListener(ChangePasswordFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            fragment.dismissProgressDialog();
            AppUtils2.logError(error);
            // The dialog is dismissed before this check, so it closes even when the fragment is
            // detached. getResources would throw in that state, so the error dialog is skipped.
            if (fragment.getActivity() == null) return;
            AppUtils2.showHomeErrorDialog(fragment.getActivity(), fragment.getResources().getString(R.string.err_msg_commm ));
        }
    }
