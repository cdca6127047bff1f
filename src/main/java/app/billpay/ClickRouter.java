package app.billpay;

import android.view.View;

/**
 * Click listener that dispatches by a numeric 'kind' code:
 * 0 runs ItemAdapter.onSetDefaultConfirmed, any other value runs ItemAdapter.onDismissDialog.
 */
public final class ClickRouter implements View.OnClickListener {
    public final ItemAdapter adapter;
    public final int kind;

    public ClickRouter(ItemAdapter adapter, int kind) {
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // Only 0 sets the default. Every other value, negative ones included, dismisses.
        switch (this.kind) {
            case 0:
                ItemAdapter.onSetDefaultConfirmed(this.adapter);
                return;
            default:
                ItemAdapter.onDismissDialog(this.adapter);
        }
    }
}
