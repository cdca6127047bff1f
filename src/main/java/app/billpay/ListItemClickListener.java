/*
 * Dispatches a row click to a static handler of MandateAdapter or VpaAccountListAdapter, chosen by
 * the type code given at construction.
 */
package app.billpay;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class ListItemClickListener implements View.OnClickListener {
    public final int type;
    public final RecyclerView.Adapter adapter;
    public final int position;
    public ListItemClickListener(RecyclerView.Adapter adapter, int index, int type) {
        this.type = type;
        this.adapter = adapter;
        this.position = index;
    }
    @Override
    public final void onClick(View view) {
        // The adapter is cast to match the type: 0 and 1 need a MandateAdapter and any other value
        // needs a VpaAccountListAdapter. A mismatch makes the click throw ClassCastException.
        switch (this.type) {
            case 0: {
                MandateAdapter.onItemClick((MandateAdapter)this.adapter, this.position);
                break;
            }
            case 1: {
                MandateAdapter.onItemActionClick((MandateAdapter)this.adapter, this.position);
                break;
            }
            default: {
                VpaAccountListAdapter.selectAccount((VpaAccountListAdapter)this.adapter, this.position);
            }
        }
    }
}
