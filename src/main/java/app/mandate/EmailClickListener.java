/*
 * Click handler for a MandateHistoryStatusFragment that, while the session timestamp is not judged
 * stale, refreshes the timestamp and offers a chooser of email apps with a prefilled complaint. A
 * stale session shows the sessiontimeout message through showErrorAndLogin instead.
 */
package app.mandate;

import android.content.Intent;
import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class EmailClickListener implements View.OnClickListener {
    final MandateHistoryStatusFragment fragment;

    @Override
    public final void onClick(View v) {
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity()))
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        else {
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());

            Intent email = new Intent(Intent.ACTION_SEND);
            email.putExtra(Intent.EXTRA_EMAIL, new String[]{"contact@bank.example"});
            email.putExtra(Intent.EXTRA_SUBJECT, "Complaints");
            email.putExtra(Intent.EXTRA_TEXT, "Hi");

            // The message/rfc822 type limits the chooser to apps that handle email.
            email.setType("message/rfc822");

            fragment.startActivity(Intent.createChooser(email, "Choose an Email client :"));
        }
    }

    EmailClickListener(MandateHistoryStatusFragment fragment) {
        this.fragment = fragment;
    }
}
