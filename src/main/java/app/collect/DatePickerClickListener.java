/*
 * Shows a date picker for the collect-money screen once the session check passes. A stale
 * timestamp routes to showErrorAndLogin with the sessiontimeout text and nothing else happens.
 * Otherwise the timestamp is refreshed before a new DatePickerFragment is built on each click.
 */
package app.collect;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

import app.util.AppUtils2;
import app.util.DatePickerFragment;

final class DatePickerClickListener implements View.OnClickListener {
    final CollectMoneyFragment fragment;

    DatePickerClickListener(CollectMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
        CollectMoneyFragment containerFragment = this.fragment;
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        // Attached before show so the chosen date is delivered back to CollectMoneyFragment.
        datePickerFragment.setOnDateSetListener(containerFragment.dateSetListener);
        FragmentManager fragmentManager = containerFragment.getFragmentManager();
        Objects.requireNonNull(fragmentManager);
        // Shown through the fragment's own manager under the tag "Date Picker". A null manager
        // throws at requireNonNull before anything is shown.
        datePickerFragment.show(fragmentManager, "Date Picker");
    }
}
