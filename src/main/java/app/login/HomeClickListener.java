/*
 * Home button of the QR-generation screen. If AppUtils2.isTimestampStale5Min reports a stale
 * session, it shows the session-timeout message and goes no further. Otherwise it refreshes the
 * saved timestamp and starts HomePage from the fragment.
 */
package app.login;

import android.content.Intent;
import android.view.View;

import app.util.AppUtils2;

import com.vellanix.controller.HomePage;
import com.vellanix.ippbpsp.R;

final class HomeClickListener implements View.OnClickListener {
    final GenerateQrFragment fragment;

    HomeClickListener(GenerateQrFragment generateQrFragment) {
        this.fragment = generateQrFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
        Intent intent = new Intent(this.fragment.getActivity(), HomePage.class);
        // Screens above an existing HomePage are cleared
        // from the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.fragment.startActivity(intent);
    }
}
