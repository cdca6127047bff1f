/*
 * Handles the back button on the QR-generation screen. When AppUtils2.isTimestampStale5Min reports
 * the session stale, it shows the session-timeout message through showErrorAndLogin and stops.
 * Otherwise it refreshes the saved timestamp and pops the fragment back stack.
 */
package app.login;

import android.view.View;

import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

final class BackClickListener implements View.OnClickListener {
    final GenerateQrFragment fragment;

    BackClickListener(GenerateQrFragment generateQrFragment) {
        this.fragment = generateQrFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
        androidx.fragment.app.FragmentManager fragmentManager = this.fragment.getFragmentManager();
        // A fragment with no manager makes requireNonNull throw a NullPointerException here, so
        // the click does not silently do nothing.
        Objects.requireNonNull(fragmentManager);
        fragmentManager.popBackStack();
    }
}
