/*
 * Routes a dialog button click to MandateDetailFragment's static confirm or decline handler,
 * passing along the fragment, dialog, context and index captured at construction.
 */
package app.billpay;

import android.view.View;

public final class DialogButtonClickListener implements View.OnClickListener {
    public final int actionType; // 0 selects onConfirmClick, any other value onDeclineClick
    public final app.billpay.MandateDetailFragment hostFragment;
    public final android.app.Dialog dialog;
    public final android.content.Context context;
    /**
     * Handed unchanged to whichever handler runs; this class does not read it.
     */
    public final int pendingIndex;

    public DialogButtonClickListener(app.billpay.MandateDetailFragment host, android.app.Dialog dialog,
                                     android.content.Context context, int pendingIndex, int actionType) {
        this.actionType = actionType;
        this.hostFragment = host;
        this.dialog = dialog;
        this.context = context;
        this.pendingIndex = pendingIndex;
    }

    @Override
    public void onClick(View v) {
        // Only 0 confirms; for example 1, -1 or 2 all decline.
        if (actionType == 0) {
            app.billpay.MandateDetailFragment.onConfirmClick(hostFragment, dialog, context, pendingIndex);
        } else {
            app.billpay.MandateDetailFragment.onDeclineClick(hostFragment, dialog, context, pendingIndex);
        }
    }
}
