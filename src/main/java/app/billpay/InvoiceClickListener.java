/*
 * Opens the invoice for one row of a PendingApprovalAdapter. It reads invoiceUrl from that row's
 * JSON entry and stores it in the adapter's mandateStatus field. It then passes that value as
 * loadURL, with flow set to invoice, to a new TermsConditionFragment.
 */
package app.billpay;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.otheroptions.TermsConditionFragment;

import app.util.AppUtils2;

import org.json.JSONException;

final class InvoiceClickListener implements View.OnClickListener {
    final PendingApprovalAdapter owner;
    final int position;
    InvoiceClickListener(PendingApprovalAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {
            // If this lookup fails, mandateStatus keeps its earlier value, and that value is what
            // gets loaded.
            owner.mandateStatus = owner.items.getJSONObject(position).getString("invoiceUrl");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Bundle bundle = new Bundle();
        bundle.putString("flow", "invoice");
        bundle.putString("loadURL", owner.mandateStatus);
        AppUtils2.replaceFragmentWithArgs(((FragmentActivity) owner.context).getSupportFragmentManager(), new TermsConditionFragment(), bundle, Boolean.TRUE);
    }
}
