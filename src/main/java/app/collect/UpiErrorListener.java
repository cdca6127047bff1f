/*
 * Volley error listener that dismisses progress and shows the err_msg_commm string in an error
 * dialog.
 */
package app.collect;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class UpiErrorListener implements Response.ErrorListener {

    final CollectMoneyFragment fragment;

    UpiErrorListener(CollectMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError errorResponse) {
        fragment.dismissProgress();
        // Progress is dismissed even when the fragment is detached; only the dialog is skipped.
        if (fragment.getActivity() == null) return;
        AppUtils2.showErrorDialogSafe(fragment.getActivity(), fragment.getResources().getString(R.string.err_msg_commm));
    }
}
