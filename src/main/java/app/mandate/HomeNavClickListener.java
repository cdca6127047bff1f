/*
 * Sends the user from the mandate status screen back to HomePage. An expired session shows the
 * timeout error and the login screen instead. Otherwise the timestamp is refreshed and HomePage is
 * started with FLAG_ACTIVITY_CLEAR_TOP.
 */
package app.mandate;

import android.content.Intent;
import android.view.View;

import com.vellanix.controller.HomePage;
import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

// Home button: after the session check, returns to HomePage, clearing the activities above it.
final class HomeNavClickListener implements View.OnClickListener {
    final MandateHistoryStatusFragment fragment;

    HomeNavClickListener(MandateHistoryStatusFragment mandateStatusFragment2) {
        fragment = mandateStatusFragment2;
    }

    @Override
    public final void onClick(View v) {
        if (AppUtils2.getSessionTimeout(fragment.getActivity()))
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        else {
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());
            Intent home = new Intent(fragment.getActivity(), HomePage.class);
            // With CLEAR_TOP, if HomePage is already in the task, the activities above it are
            // finished.
            home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            fragment.startActivity(home);
        }
    }
}
