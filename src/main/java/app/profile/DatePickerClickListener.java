/*
 * Opens a date picker from the profile update form once the session check passes. A stale
 * timestamp shows the timeout message and login path instead. A fresh one is refreshed, then a new
 * DatePickerFragment gets the form's dateSetListener and is shown through the fragment manager.
 */
package app.profile;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

import java.util.Objects;

final class DatePickerClickListener implements View.OnClickListener {
    final ProfileUpdateFragment fragment;

    DatePickerClickListener(ProfileUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v2) {
        if(AppUtils2.isTimestampStale5Min(this.fragment.getActivity()).booleanValue())
        {
            String msg = this.fragment.getString(R.string.sessiontimeout);
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), msg);
        }
        else
        {
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            ProfileUpdateFragment.DatePickerFragment newFragment = new ProfileUpdateFragment.DatePickerFragment();
            // The listener is handed over before show, so the picked date reaches the form's
            // dateSetListener.
            newFragment.dateListener = this.fragment.dateSetListener;
            FragmentManager fm = this.fragment.getFragmentManager();
            // Throws NullPointerException here if the fragment has no manager, as when it is
            // detached.
            Objects.requireNonNull(fm);
            newFragment.show(fm, "Date Picker");
        }
    }

}
