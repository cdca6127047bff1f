/*
 * Spinner adapter for custom parameter group names that disables position 0, the "Select"
 * placeholder, so only real groups can be chosen.
 */
package app.billpay2;

import androidx.fragment.app.FragmentActivity;

import app.billpay.FilterableOptionAdapter;

import java.util.ArrayList;

final class GroupSpinnerAdapter extends FilterableOptionAdapter {
    GroupSpinnerAdapter(FragmentActivity fragmentActivity, ArrayList<String> arrayList) {
        super(fragmentActivity, arrayList);
    }

    @Override // app.billpay.FilterableOptionAdapter, android.widget.Adapter
    public final boolean isEnabled(int i) {
        return i != 0;
    }
}
