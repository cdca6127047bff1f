/*
 * Forwards a click inside a MandateAdapter dialog to one of two static MandateAdapter handlers,
 * passing along the dialog, context and row index it was built with.
 */
package app.billpay;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public final class DialogClickListener implements View.OnClickListener {
    public final int type;
    public final MandateAdapter adapter;
    public final Dialog dialog;
    public final Context context;
    public final int position;
    public DialogClickListener(MandateAdapter adapter, Dialog dialog, Context context, int index, int type) {
        this.type = type;
        this.adapter = adapter;
        this.dialog = dialog;
        this.context = context;
        this.position = index;
    }
    @Override
    public final void onClick(View view) {
        // Type 0 goes to the primary handler. Every other value, not only 1, goes to the secondary
        // one.
        switch (this.type) {
            case 0: {
                MandateAdapter.onDialogPrimaryClick(this.adapter, this.dialog, this.context, this.position);
                break;
            }
            default: {
                MandateAdapter.onDialogSecondaryClick(this.adapter, this.dialog, this.context, this.position);
            }
        }
    }
}
