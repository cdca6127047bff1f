package app.billpay;

import android.view.View;

/**
 * Click listener that dispatches by a numeric 'kind' code:
 * 0 runs VpaAccountListAdapter.onMakeDefaultConfirmed, any other value runs VpaAccountListAdapter.onDismissDialog.
 */
public final class ClickRouter implements View.OnClickListener {
    public final VpaAccountListAdapter adapter;
    public final int kind;

    public ClickRouter(VpaAccountListAdapter adapter, int kind) {
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // Only 0 sets the default. Every other value, negative ones included, dismisses.
        switch (this.kind) {
            case 0:
                VpaAccountListAdapter.onMakeDefaultConfirmed(this.adapter);
                return;
            default:
                VpaAccountListAdapter.onDismissDialog(this.adapter);
        }
    }
}
