/*
 * Click handler for a MandateHistoryStatusFragment that opens the dialer with the callusno number,
 * but only while isTimestampStale5Min reports the session as current; a stale session shows the
 * sessiontimeout message through showErrorAndLogin instead.
 */
package app.mandate;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class CallClickListener implements View.OnClickListener {
    final MandateHistoryStatusFragment fragment;

    @Override
    public final void onClick(View v) {
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity()))
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        else {
            // The stored timestamp is refreshed before leaving the screen, so the next check
            // counts from this click.
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + fragment.getString(R.string.callusno)));
            fragment.startActivity(intent);
        }
    }

    CallClickListener(MandateHistoryStatusFragment fragment) {
        this.fragment = fragment;
    }
}
