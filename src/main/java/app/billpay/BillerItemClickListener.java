/*
 * Records which registered biller row was clicked and its identifying fields on the adapter. It
 * then calls showDeleteConfirm when the network is connected, or shows a network error dialog when
 * it is not.
 */
package app.billpay;

import android.content.Context;
import android.view.View;

import java.util.Objects;

import org.json.JSONException;

import app.util.AppUtils2;

final class BillerItemClickListener implements View.OnClickListener {
    final app.billpay.RegisteredBillerAdapter screen;
    final int position;
    BillerItemClickListener(app.billpay.RegisteredBillerAdapter screen, int position) {
        this.screen = screen;
        this.position = position;
    }

    @Override 
    public final void onClick(android.view.View view) {
        try {
            // Set before any JSON read, so the index is updated even when parsing fails.
            this.screen.selectedIndex = this.position;
            this.screen.refValue1 = this.screen.Billers.getJSONObject(this.position).getString("refValue1");
            this.screen.billerReferenceName = this.screen.Billers.getJSONObject(this.position).getString("billerReferenceName");
            this.screen.billerId = this.screen.Billers.getJSONObject(this.position).getString("billerId");
        }
        catch (JSONException e) {
            // A parse failure is only printed. The network check below still runs with whatever
            // fields were set.
            e.printStackTrace();
        }
        try {
            Context context = this.screen.context;
            // A null context throws NullPointerException here, which the catch below logs.
            Objects.requireNonNull(context);
            if (AppUtils2.isNetworkConnected(context)) {
                this.screen.showDeleteConfirm();
            } else {
                Context screenContext = this.screen.context;
                AppUtils2.showHomeErrorDialog(screenContext, AppUtils2.getNetworkErrorMessage(screenContext));
            }
        }
        catch (Exception e) {
            AppUtils2.logError(e);
        }
    }
}
