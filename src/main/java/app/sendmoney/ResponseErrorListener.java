/*
 * Serves PayeeFragment both as a Volley error listener and as an item-tap listener for
 * ItemTouchHandler, choosing its behaviour by the type code given at construction. The same number
 * means different things in the two callbacks. In onItemTap only type 3 is special, while
 * onErrorResponse has its own table of cases.
 */
package app.sendmoney;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.ippbpsp.R;

import app.billpay.ItemTouchHandler;
import app.util.AppUtils2;

import java.util.Objects;

public final class ResponseErrorListener implements Response.ErrorListener,
    ItemTouchHandler.OnItemTapListener {

    /**
     * Chooses the branch in both callbacks and is final, so one instance always reacts the same
     * way.
     */
    public final int type;
    public final PayeeFragment owner;

    @Override
    public final void onItemTap(int position, View view) {
        switch (type) {
            // Tap type 3 does only the session check. Any other type selects the payee at the
            // tapped position through onPayeeSelected2.
            case 3: 
                Boolean sessionTimeout = AppUtils2.isTimestampStale5Min(owner.getActivity());
                boolean stale5Min = sessionTimeout.booleanValue();
                if (stale5Min) {
                    AppUtils2.showErrorAndLogin(owner.getActivity(), owner.getString(R.string.sessiontimeout));
                } else {
                    AppUtils2.saveCurrentTimestamp(owner.getActivity());
                }
                return;
            default: 
                PayeeFragment.onPayeeSelected2(owner, position);
                return;
        }
    }
    
    public ResponseErrorListener(PayeeFragment owner, int type) {
        this.type = type;
        this.owner = owner;
    }
    
    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        // Every branch dismisses the progress dialog first. Types 0, 2 and 5 show the network
        // message in a home error dialog, 1 and 7 in a snackbar; 6, 9 and the default show
        // err_msg_commm. A detached fragment gets no message.
        if (owner.getActivity() == null) {
            // With no activity there is nowhere to show a message, so only the progress dialog is
            // dismissed, and the method returns before any getActivity() result is dereferenced.
            owner.dismissProgressDialog();
            return;
        }
        // Types 3 and 8 have no case of their own and take the default snackbar. A null activity
        // has already returned above, before this switch is reached.
        switch (type) {
            case 0: 
                owner.dismissProgressDialog();
                AppUtils2.showHomeErrorDialog(owner.getActivity(), AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(owner.getActivity())));
                return;
            case 1: 
                owner.dismissProgressDialog();
                Objects.requireNonNull(owner.getActivity()).getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(owner.getActivity(), AppUtils2.getNetworkErrorMessage(owner.getActivity()));
                return;
            case 2: 
                owner.dismissProgressDialog();
                AppUtils2.showHomeErrorDialog(owner.getActivity(), AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(owner.getActivity())));
                return;
            // Type 4 only dismisses the progress dialog, so the user sees no message for this
            // failure.
            case 4: 
                owner.dismissProgressDialog();
                return;
            case 5: 
                owner.dismissProgressDialog();
                AppUtils2.showHomeErrorDialog(owner.getActivity(), AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(owner.getActivity())));
                return;
            case 6: 
                owner.dismissProgressDialog();
                AppUtils2.showHomeErrorDialog(owner.getActivity(), owner.getString(R.string.err_msg_commm));
                return;
            case 7: 
                owner.dismissProgressDialog();
                Objects.requireNonNull(owner.getActivity()).getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(owner.getActivity(), AppUtils2.getNetworkErrorMessage(Objects.requireNonNull(owner.getActivity())));
                return;
            case 9: 
                owner.dismissProgressDialog();
                Objects.requireNonNull(owner.getActivity()).getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(owner.getActivity(), Objects.requireNonNull(owner.getActivity()).getString(R.string.err_msg_commm));
                return;
            default: 
                owner.dismissProgressDialog();
                Objects.requireNonNull(owner.getActivity()).getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(owner.getActivity(), owner.getString(R.string.err_msg_commm));
                return;
        }
    }
}
