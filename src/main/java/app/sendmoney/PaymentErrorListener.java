/*
 * Volley failure callback for QuickPayFragment requests. It hides the progress indicator and shows
 * the home error dialog with the message from getNetworkErrorMessage. The VolleyError itself is
 * never inspected, so every failure gets the same kind of message.
 */
package app.sendmoney;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;


import app.util.AppUtils2;

final class PaymentErrorListener implements Response.ErrorListener {
    final QuickPayFragment owner;

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        // The progress indicator is cleared first, so it goes away even when the fragment is
        // detached and no dialog follows.
        this.owner.hideProgress();
        FragmentActivity activity = this.owner.getActivity();
        FragmentActivity activity2 = this.owner.getActivity();
        // Returns if the fragment is detached, and in that case no dialog is shown.
        if (activity == null || activity2 == null) {
            return;
        }
        AppUtils2.showHomeErrorDialog(activity, AppUtils2.getNetworkErrorMessage((Context) activity2));
    }

    PaymentErrorListener(QuickPayFragment sendMoneyFragment3) {
        this.owner = sendMoneyFragment3;
    }
}
