/*
 * Handles a failed Volley request for BlockVpaFragment: it always dismisses the progress
 * indicator, then shows the communication error dialog only while the fragment still has an
 * activity.
 */
package app.profile;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.ippbpsp.R;
import app.util.AppUtils2;

final class VolleyErrorListener implements Response.ErrorListener
{
    final BlockVpaFragment fragment;

    VolleyErrorListener(BlockVpaFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError)
    {
        this.fragment.dismissProgress();
        if (this.fragment.getActivity() == null) return;
        AppUtils2.showHomeErrorDialog(this.fragment.getActivity(), this.fragment.getResources().getString(R.string.err_msg_commm));
    }
}
