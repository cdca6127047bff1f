/*
 * Handles the back icon. A stale session sends the user to login; otherwise it refreshes the
 * timestamp, sends RESULT_CANCELED with response "Failure" to the target fragment if one is set,
 * and pops the screen.
 */
package app.dalmetia;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class CancelClickListener implements View.OnClickListener {
    final AddPayeeFragment fragment;

    CancelClickListener(AddPayeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            if (this.fragment.getTargetFragment() != null) {
                Intent intent = new Intent();
                intent.putExtra("response", "Failure");
                this.fragment.getTargetFragment().onActivityResult(this.fragment.getTargetRequestCode(), Activity.RESULT_CANCELED, intent);
            }

            // The pop happens whether or not a target fragment was notified.
            this.fragment.getFragmentManager().popBackStack();
        }
    }
}
