/*
 * Routes a Volley response to one of three static handlers on BankListAdapter, passing the stored
 * adapter and tag along with it. The handler is chosen by the kind value fixed at construction.
 */
package app.billpay;

import com.android.volley.Response;

public final class SwitchingResponseListener implements Response.Listener {
    public final int kind;
    public final BankListAdapter owner;
    public final String tag;

    public SwitchingResponseListener(BankListAdapter target, String str, int i) {
        this.kind = i;
        this.owner = target;
        this.tag = str;
    }

    @Override
    public final void onResponse(Object obj) {
        switch (this.kind) {
            case 0:
                BankListAdapter.onPrimaryResponse(this.owner, this.tag, obj);
                return;
            case 1:
                BankListAdapter.onSecondaryResponse(this.owner, this.tag, obj);
                return;
            // Any kind other than 0 or 1 ends up here.
            default:
                BankListAdapter.onDefaultResponse(this.owner, this.tag, obj);
                return;
        }
    }
}
