/*
 * Closes the fragment's account picker dialog on every tap, then runs the session check.
 */
package app.collect;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

/** Close icon of the account picker: dismisses it after the session check. */
final class AccountListCloseListener implements View.OnClickListener {
    final CollectMoneyFragment fragment;

    AccountListCloseListener(CollectMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // Dismissal comes before the session check, so the picker closes even when the session has
        // timed out.
        fragment.accountListDialog.dismiss();
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());
        }
    }
}
