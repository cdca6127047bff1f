/*
 * Handles Volley errors for AddPayeeFragment. It hides the progress indicator and, while the
 * fragment still has an activity, shows the home error dialog with the err_msg_commm text.
 */
package app.dalmetia;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.ippbpsp.R;
import app.util.AppUtils2;

final class UpiErrorListener implements Response.ErrorListener {
    final AddPayeeFragment host;

    UpiErrorListener(AddPayeeFragment host) {
        this.host = host;
    }

    public void onErrorResponse(VolleyError error) {
        host.dismissProgress();
        FragmentActivity activity = host.getActivity();
        // Without an activity there is no window to show the dialog in.
        if (activity == null) return;
        AppUtils2.showHomeErrorDialog(activity, host.getResources().getString(R.string.err_msg_commm));
    }
}
