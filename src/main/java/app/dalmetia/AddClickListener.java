/*
 * Handles taps on AddPayeeFragment's add button. A stale session sends the user to login with a
 * timeout message. Otherwise it refreshes the session timestamp, copies the beneficiary name field
 * into the fragment's payeeName, and calls submitForm("add") only when that name is non-empty.
 */
package app.dalmetia;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class AddClickListener implements View.OnClickListener {
    final AddPayeeFragment fragment;

    AddClickListener(AddPayeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
        } else {
            try {
                AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
                this.fragment.payeeName = this.fragment.custNameEdit.getText().toString();
                String payeeName = this.fragment.payeeName;

                // An empty name shows the pleaseenterbenename snackbar and sends nothing. Any
                // exception from reading the field or submitting is only logged, and the screen
                // stays as it was.
                if (payeeName != null && payeeName.length() > 0) {
                    this.fragment.submitForm("add");
                } else {
                    FragmentActivity activity = this.fragment.getActivity();
                    this.fragment.getActivity().getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(activity, this.fragment.getString(R.string.pleaseenterbenename));
                }
            } catch (Exception exception) {
                AppUtils2.logError(exception);
            }
        }

    }
}
