/*
 * Links MandateListFragment's rows to their click handlers, and sends network failures to the
 * fragment's showNetworkError. A tap first checks the session. If it has expired, a timeout notice
 * appears and nothing is bound. Otherwise the timer restarts and the row's invoice link and body
 * get listeners that hold that row's index.
 */
package app.mandate;

import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.ippbpsp.R;
import com.vellanix.utility.UnderlineTextView;

import app.billpay.ItemTouchHandler;
import app.util.AppUtils2;

public final class InvoiceListBinder implements Response.ErrorListener, ItemTouchHandler.OnItemTapListener {
    public final MandateListFragment fragment;

    public InvoiceListBinder(MandateListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError t) {
        MandateListFragment.showNetworkError(this.fragment);
    }

    @Override
    public void onItemTap(int index, View view) {
        MandateListFragment fragment = this.fragment;
        Boolean timeout = AppUtils2.getSessionTimeout(fragment.getActivity());
        if (timeout) {
            AppUtils2.showSessionTimeout(fragment.getActivity(), "Session Timeout!!!");
            return;
        }
        AppUtils2.resetSessionTimer(fragment.getActivity());
        // Listeners are only attached here, so the invoice or detail screen opens on a later click
        // on those views, not on this tap.
        LinearLayout detailLayout = (LinearLayout) view.findViewById(R.id.wholeLnr);
        ((UnderlineTextView) view.findViewById(R.id.viewInvoiceTxt)).setOnClickListener(new InvoiceTermsClickListener(fragment, index));
        detailLayout.setOnClickListener(new MandateDetailClickListener(fragment, index));
    }
}
