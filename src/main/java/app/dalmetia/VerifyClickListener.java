/*
 * Handles the verify link. A stale session sends the user to login; otherwise it refreshes the
 * timestamp and calls submitForm("verify"), the same path as the submit button, but exceptions are
 * not logged here.
 */
package app.dalmetia;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class VerifyClickListener implements View.OnClickListener {
    final AddPayeeFragment fragment;

    VerifyClickListener(AddPayeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            this.fragment.submitForm("verify");
        }

    }
}
