/*
 * Serves a ScanMandateFragment in two roles. As a Volley error listener, its type selects how a
 * failed call is reported; as an item tap listener, it forwards the tapped position to
 * onAccountSelected. Every error path first hides the loading indicator, so no spinner outlives
 * the failed request.
 */
package app.mandate;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.ippbpsp.R;

import app.billpay.ItemTouchHandler;
import app.collections.Preconditions;
import app.util.AppUtils2;

import java.util.Objects;

public final class MandateErrorListener implements Response.ErrorListener, ItemTouchHandler.OnItemTapListener {
    public final ScanMandateFragment owner;
    public final int type;

    public MandateErrorListener(ScanMandateFragment owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final void onErrorResponse(final VolleyError volleyError) {
        // Types 0 and 4 show the network error message in a home dialog. Type 3 shows the generic
        // communication error in a home error dialog, and 2 only hides loading. Any other value
        // shows the network message in a snackbar.
        switch (this.type) {
            case 4:
                final ScanMandateFragment fragment4 = this.owner;
                fragment4.hideLoading();
                AppUtils2.showHomeDialog(fragment4.getActivity(), AppUtils2.getNetworkErrorMessage(fragment4.getActivity()));
                break;
            case 0:
                final ScanMandateFragment fragment5 = this.owner;
                fragment5.hideLoading();
                AppUtils2.showHomeDialog(fragment5.getActivity(), AppUtils2.getNetworkErrorMessage(fragment5.getActivity()));
                break;
            default:
                final ScanMandateFragment fragment3 = this.owner;
                fragment3.hideLoading();
                final FragmentActivity activity2 = fragment3.getActivity();
                final Activity activity3 = fragment3.getActivity();
                // Both null checks on this branch throw if the fragment is no longer attached to
                // an activity when the error arrives.
                Preconditions.checkNotNull(activity3);
                activity3.getWindow().getDecorView().getRootView();
                final FragmentActivity activity4 = fragment3.getActivity();
                Objects.requireNonNull(activity4);
                AppUtils2.showSnackbar(activity2, AppUtils2.getNetworkErrorMessage(activity4));
                break;
            case 2:
                final ScanMandateFragment fragment2 = this.owner;
                fragment2.hideLoading();
                break;
            case 3:
                final ScanMandateFragment fragment = this.owner;
                fragment.hideLoading();
                AppUtils2.showHomeErrorDialog(fragment.getActivity(), fragment.getResources().getString(R.string.err_msg_commm));
                break;
        }
    }

    @Override
    public final void onItemTap(final int n, final View view) {
        // n is the tapped item's position, passed straight through to the fragment as the chosen
        // account index.
        ScanMandateFragment.onAccountSelected(this.owner, n);
    }
}
