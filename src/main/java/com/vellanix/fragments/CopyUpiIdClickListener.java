/*
 * Copies the overview's upiId to the clipboard under the label "UPI ID" and confirms with a
 * snackbar, but only when the session check passes. A stale session gets the timeout message
 * through AppUtils2.showErrorAndLogin instead. The shared Frag_Overview supplies the activity, the
 * strings and the value to copy.
 */
package com.vellanix.fragments;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class CopyUpiIdClickListener implements View.OnClickListener
{
    final Frag_Overview overview;
    CopyUpiIdClickListener(Frag_Overview overview)  {this.overview=overview; }
    @Override
    public final void onClick(View v) {
        if (AppUtils2.isTimestampStale5Min(overview.getActivity())) {
            AppUtils2.showErrorAndLogin(overview.getActivity(), overview.getString(R.string.sessiontimeout));
        } else {
            // Refreshing the timestamp first restarts the idle window, so each successful tap
            // counts as activity.
            AppUtils2.saveCurrentTimestamp(overview.getActivity());
            ClipboardManager clipboard = (ClipboardManager) overview.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("UPI ID", overview.upiId);
            clipboard.setPrimaryClip(clip);
            FragmentActivity activity = overview.getActivity();
            overview.getActivity().getWindow().getDecorView().getRootView();
            AppUtils2.showSnackbar(activity, overview.getString(R.string.textcopied));
        }
    }
}
