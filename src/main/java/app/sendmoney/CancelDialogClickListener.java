/*
 * Dismisses the account-list dialog that DeepLinkPayFragment keeps in its static currentDialog
 * field, then runs the session check: an expired session goes to login, otherwise the timestamp is
 * refreshed.
 */
package app.sendmoney;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class CancelDialogClickListener implements View.OnClickListener {
    final DeepLinkPayFragment fragment;

    CancelDialogClickListener(DeepLinkPayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Dismissal comes before the session check, so the dialog closes even when the session has
        // expired.
        DeepLinkPayFragment.currentDialog.dismiss();
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
        }

    }
}
