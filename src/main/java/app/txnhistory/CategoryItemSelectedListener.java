package app.txnhistory;

import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.vellanix.ippbpsp.R;

import app.collections.Preconditions;

/**
 * Sets the report button's visibility from the selected category. The contact section is shown for
 * every choice.
 */
public final class CategoryItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final TxnDetailsFragment fragment;

    CategoryItemSelectedListener(TxnDetailsFragment txnDetailsFragment) {
        this.fragment = txnDetailsFragment;
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i_2, long j_2) {
        // view is not read: a spinner restored from the back stack reports its selection before
        // its row view exists (null), so only the adapter view is checked.
        Preconditions.checkNotNull(adapterView);
        // Exact, case-sensitive match on "Others" hides the report button. Every other item shows
        // it.
        if (Preconditions.areEqual(adapterView.getItemAtPosition(i_2), "Others")) {
            ((RelativeLayout) this.fragment.getCachedContactView(R.id.contactRel)).setVisibility(View.VISIBLE);
            this.fragment.getReportButton().setVisibility(View.GONE);
        } else {
            ((RelativeLayout) this.fragment.getCachedContactView(R.id.contactRel)).setVisibility(View.VISIBLE);
            this.fragment.getReportButton().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }
}
