/*
 * Adapts PayeeTxnHistoryFragment to Volley error reporting, list-item taps and swipe-to-refresh in
 * one class. Only onErrorResponse looks at kind: kind 0 swaps the list for an inline error view,
 * and any other kind shows an alert dialog. Taps and refreshes are passed straight to static
 * methods of the fragment.
 */
package app.txnhistory;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.billpay.ItemTouchHandler;
import app.util.AppUtils2;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Objects;

public final class FragmentCallbacks implements Response.ErrorListener, ItemTouchHandler.OnItemTapListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Read only by onErrorResponse; 0 selects the inline error, every other value the alert.
     */
    public final int kind;
    public final PayeeTxnHistoryFragment fragment;

    public FragmentCallbacks(PayeeTxnHistoryFragment txnHistoryFragment2, int i_2) {
        this.kind = i_2;
        this.fragment = txnHistoryFragment2;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        switch (this.kind) {
            case 0: {
                this.fragment.hideProgress();
                // A detached fragment stops here, before any message is set.
                if (this.fragment.getActivity() == null) break;
                this.fragment.getRecyclerView().setVisibility(View.GONE);
                this.fragment.getErrorLayout().setVisibility(View.VISIBLE);
                TextView messageView = this.fragment.getErrorText();
                FragmentActivity activity = this.fragment.getActivity();
                messageView.setText(AppUtils2.getErrorMessage(activity));
                break;
            }
            default: {
                // The progress indicator is hidden before the activity check, so it goes away even
                // for a detached fragment that shows no alert.
                this.fragment.hideProgress();
                FragmentActivity activity = this.fragment.getActivity();
                FragmentActivity requiredActivity = this.fragment.getActivity();
                if (requiredActivity == null) break;
                AppUtils2.showAlertDialog(activity, AppUtils2.getErrorMessage(requiredActivity));
                break;
            }
        }
    }

    /**
     * The tapped position goes unchanged to onTxnItemClick; the view is not used.
     */
    @Override
    public final void onItemTap(int i_2, View view) { PayeeTxnHistoryFragment.onTxnItemClick(this.fragment, i_2); }

    @Override
    public final void onRefresh() { PayeeTxnHistoryFragment.onRefresh(this.fragment); }
}
