/*
 * After a session check, reads the tapped row of the overview's tempArray and stores the payee
 * type, name and address on the overview. It then opens the account or UPI payment flow. A stale
 * session shows the timeout message instead.
 */
package com.vellanix.fragments;

import android.view.View;

import app.billpay.ItemTouchHandler;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class PayeeItemClickListener implements ItemTouchHandler.OnItemTapListener
{
    final Frag_Overview overview;
    PayeeItemClickListener(Frag_Overview frag_ov) { overview=frag_ov;}
    @Override public final void onItemTap(int position,View view)
    {
        if (AppUtils2.isTimestampStale5Min(overview.getActivity())) { AppUtils2.showErrorAndLogin(overview.getActivity(), overview.getString(R.string.sessiontimeout)); }
        else
        {
            AppUtils2.saveCurrentTimestamp(overview.getActivity());
            try
            {
                overview.payeeInfo = overview.tempArray.getJSONObject(position).getString("PayeeAddrType");
                overview.payeeName = overview.tempArray.getJSONObject(position).getString("PayeeName");
                // For type ACC the address is cut before its first '@', so "1234@bank" gives
                // "1234"; an address without '@' makes substring throw, and the catch logs it. Any
                // other type keeps the whole address for the UPI flow.
                if (overview.payeeInfo != null) { switch (overview.payeeInfo) { case "ACC": overview.payeeVpa = overview.tempArray.getJSONObject(position).getString("VirAddr").substring(0, overview.tempArray.getJSONObject(position).getString("VirAddr").indexOf('@')); Frag_Overview.openRecentAccountPayment(overview); break; default: overview.payeeVpa = overview.tempArray.getJSONObject(position).getString("VirAddr"); Frag_Overview.openRecentUpiPayment(overview); break; } }
            } catch (Exception e1) { AppUtils2.logError(e1); }
        }
    }
}
