/*
 * Forwards a click to VpaAccountListAdapter.onRemoveConfirmed with the context, adapter and reload
 * flag captured at construction, so the listener holds no logic of its own and can sit on a
 * confirm button.
 */
package app.billpay;

import android.content.Context;
import android.view.View;

public final class ContextClickListener implements View.OnClickListener {
    public final Context context;
    public final VpaAccountListAdapter owner;
    public final boolean reload;

    public ContextClickListener(Context context2, VpaAccountListAdapter vpaAccountListAdapter, boolean z) {
        this.context = context2;
        this.owner = vpaAccountListAdapter;
        this.reload = z;
    }

    @Override
    public final void onClick(View view) {
        VpaAccountListAdapter.onRemoveConfirmed(this.context, this.owner, this.reload);
    }
}
