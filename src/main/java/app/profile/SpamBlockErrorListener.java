/*
 * Handles a failed SpamCollectBlock request. It closes the progress dialog, then shows the common
 * error dialog unless the fragment has lost its activity.
 */
package app.profile;

import app.util.AppUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.ippbpsp.R;

final class SpamBlockErrorListener implements Response.ErrorListener {
    final BlockVpaFragment fragment;

    SpamBlockErrorListener(BlockVpaFragment blockVpaFragment) {
        this.fragment = blockVpaFragment;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        this.fragment.dismissProgress();
        // Dismissal comes first, so the progress dialog closes even when the fragment is detached
        // and no error can be shown.
        if (this.fragment.getActivity() == null) return;
        AppUtils2.showHomeErrorDialog(this.fragment.getActivity(), fragment.getResources().getString(R.string.err_msg_commm));
    }
}
