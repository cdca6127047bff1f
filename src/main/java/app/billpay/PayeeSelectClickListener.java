/*
 * Handles a tap on a payee row. A stale session timestamp shows the timeout error and leads to
 * login instead of any payment screen. Otherwise a bundle is built from the row's displayed text
 * and from the adapter's parallel lists at the stored position. The listener then opens
 * CollectMoneyFragment when the request type is "collect", QuickPayFragment when the payment type
 * is VIR, and QuickPayAccountFragment in every other case.
 */
package app.billpay;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.vellanix.ippbpsp.R;

import app.collect.CollectMoneyFragment;
import app.sendmoney.QuickPayAccountFragment;
import app.sendmoney.QuickPayFragment;
import app.util.AppUtils2;

final class PayeeSelectClickListener implements View.OnClickListener {

    final PayeeListAdapter host;
    final PayeeListAdapter.PayeeViewHolder fields;
    final int position;

    PayeeSelectClickListener(PayeeListAdapter host, PayeeListAdapter.PayeeViewHolder fields, int position) {
        this.host = host;
        this.fields = fields;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (AppUtils2.isTimestampStale5Min(host.context)) {
            AppUtils2.showErrorAndLogin(host.context, host.context.getString(R.string.sessiontimeout));
        } else {
            Bundle b;
            Fragment fragment;
            // These values are read from the holder's views, so they are whatever the row shows at
            // tap time.
            String nickName = fields.nameView.getText().toString();
            String BankAccNo = fields.vpaView.getText().toString();

            // The request type is matched case-insensitively; a null or empty request type takes
            // the payment branch.
            if (host.requestType != null && host.requestType.length() > 0 && host.requestType.equalsIgnoreCase("collect")) {

                b = new Bundle();
                b.putString("NickName", nickName);
                // For VIR payees the address is the account text shown in the row; for any other
                // type it is the VPA stored at this position.
                b.putString("vpaaccaad", "VIR".equalsIgnoreCase(host.paymentType) ? BankAccNo : host.payeeVpas.get(position));
                b.putString("payeeAddressType", host.paymentType);
                b.putString("PayeeName", host.payeeIds.get(position));
                b.putString("PaymentFlow", host.mode);
                fragment = new CollectMoneyFragment();
                fragment.setArguments(b);
            } else {

                if(host.paymentType!=null && host.paymentType.length()>0 && host.paymentType.equalsIgnoreCase("VIR")) {
                    b = new Bundle();
                    b.putString("NickName", nickName);
                    b.putString("vpaaccaad", BankAccNo);
                    b.putString("payeeAddressType", host.paymentType);
                    b.putString("PayeeName", host.payeeIds.get(position));
                    b.putString("PaymentFlow", host.mode);
                    fragment = new QuickPayFragment();
                    fragment.setArguments(b);
                }else {
                    b = android.support.v4.media.a_2.f("NickName", nickName);
                    // Unlike the VIR branch, this branch takes the address from the adapter's VPA
                    // list, not from the row text.
                    b.putString("vpaaccaad", host.payeeVpas.get(position));
                    b.putString("payeeAddressType", host.paymentType);
                    b.putString("PayeeName", host.payeeIds.get(position));
                    b.putString("PaymentFlow", host.mode);
                    fragment = new QuickPayAccountFragment();
                    fragment.setArguments(b);
                }
            }
            // The fragment manager and transaction are stored on the adapter, so each tap
            // overwrites them. The context must be a FragmentActivity.
            host.fragmentManager = ((FragmentActivity) host.context).getSupportFragmentManager();
            host.transaction = host.fragmentManager.beginTransaction();
            host.transaction.setReorderingAllowed(true);
            host.transaction.replace(R.id.container, fragment);
            host.transaction.addToBackStack(null);
            // A plain commit throws IllegalStateException if the activity has already saved its
            // state.
            host.transaction.commit();
        }
    }
}
