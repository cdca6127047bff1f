/*
 * Handles Volley request failures for the IFSC search fragment and also forwards item taps. type
 * chooses the error path: 0 passes to the fragment's onRequestError, 1 hides the progress
 * indicator and shows a network error dialog, and any other value shows a generic error string in
 * a dialog. onItemTap ignores type and passes the tapped position to onItemClick.
 */
package app.ifsc;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.billpay.ItemTouchHandler;
import app.collections.Preconditions;
import app.util.AppUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.ippbpsp.R;

import java.util.Objects;

public final class SearchErrorHandler implements Response.ErrorListener, ItemTouchHandler.OnItemTapListener {
    public final IfscSearchFragment fragment;
    public final int type;

    @Override // com.android.volley.Response.ErrorListener
    public final void onErrorResponse(VolleyError error) {
        switch (this.type) {
            case 0:
                IfscSearchFragment.onRequestError(this.fragment);
                return;
            case 1:
                IfscSearchFragment searchFragment = this.fragment;
                Preconditions.checkParameterNotNull(searchFragment, "this$0");
                // Progress is dismissed before the activity check, so it is hidden even when the
                // fragment is detached.
                searchFragment.dismissProgress();
                FragmentActivity activity = searchFragment.getActivity();
                FragmentActivity activity2 = searchFragment.getActivity();
                // Returns when the fragment has no activity, before any dialog
                // is shown.
                if (activity2 == null) {
                    return;
                }
                Objects.requireNonNull(activity2);
                AppUtils2.showHomeErrorDialog(activity, AppUtils2.getNetworkErrorMessage(activity2));
                return;
            default:
                IfscSearchFragment searchFragment2 = this.fragment;
                Preconditions.checkParameterNotNull(searchFragment2, "this$0");
                // Checked first because getResources needs the fragment attached to a context and
                // would throw otherwise.
                if (searchFragment2.getActivity() == null) {
                    return;
                }
                AppUtils2.showHomeErrorDialog(searchFragment2.getActivity(), searchFragment2.getResources().getString(R.string.err_msg_commm));
                return;
        }
    }

    public SearchErrorHandler(IfscSearchFragment ifscSearchFragment, int i) {
        this.type = i;
        this.fragment = ifscSearchFragment;
    }

    @Override // app.billpay.ItemTouchHandler.OnItemTapListener
    public final void onItemTap(int i, View view) {
        // The view argument is not used; only the position is forwarded.
        IfscSearchFragment.onItemClick(this.fragment, i);
    }
}
