/*
 * A tap copies the tapped row's code, status, reference and type into four fragment fields.
 * MandateResponseListenerHistory reads these fields, not an index, when it builds the history
 * status bundle.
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

/**
 * Serves CompletedMandatesFragment as both row-tap handler and Volley error listener. Mode only affects
 * how errors are shown.
 */
public final class MandateListItemListener implements ItemTouchHandler.OnItemTapListener, Response.ErrorListener {
    public final CompletedMandatesFragment owner;
    public final int mode;

    public MandateListItemListener(CompletedMandatesFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }


    @Override
    public void onErrorResponse(VolleyError volleyError) {
        switch (mode) {
            // Mode 1 shows the error inline: the error text becomes visible and the mandates list
            // is hidden, leaving only the message.
            case 1: {
                CompletedMandatesFragment fragment = owner;
                fragment.dismissLoading();
                fragment.errorText.setVisibility(View.VISIBLE);
                fragment.errorText.setText(AppUtils2.getErrorMessage(fragment.getActivity()));
                fragment.mandatesList.setVisibility(View.GONE);
                return;
            }
            // Mode 0 and any unlisted value show a modal error dialog instead.
            default: {
                CompletedMandatesFragment fragment = owner;
                fragment.dismissLoading();
                AppUtils2.showErrorDialog(fragment.getActivity(), AppUtils2.getErrorMessage(fragment.getActivity()));
                return;
            }
        }
    }

    @Override
    public void onItemTap(int index, View view) {
        CompletedMandatesFragment fragment = owner;
        Boolean timeout = AppUtils2.getSessionTimeout(fragment.getActivity());
        // An expired session returns here, so the four fields and the row's click listeners stay
        // as they were.
        if (timeout) {
            AppUtils2.showSessionTimeout(fragment.getActivity(), "Session Timeout!!!");
            return;
        }
        AppUtils2.resetSessionTimer(fragment.getActivity());
        // These four lists must share positions with the displayed rows; e.g. tapping row 2 copies
        // element 2 of each list.
        fragment.filterValue = fragment.mandateCodes.get(index);
        fragment.txnOrgId = fragment.mandateStatuses.get(index);
        fragment.pendingValue = fragment.mandateRefs.get(index);
        fragment.extraValue = fragment.mandateTypes.get(index);
        LinearLayout detailLayout = (LinearLayout) view.findViewById(R.id.wholeLnr);
        ((UnderlineTextView) view.findViewById(R.id.viewInvoiceTxt)).setOnClickListener(new MandateActionCallbackHolder(fragment, index));
        // The row body's listener holds only the fragment, so it depends on the fields set above,
        // not on the index.
        detailLayout.setOnClickListener(new RefreshClickListener(fragment));
    }
}
