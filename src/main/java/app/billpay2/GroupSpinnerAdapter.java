package app.billpay2;

import androidx.fragment.app.FragmentActivity;

import app.billpay.BillerSearchAdapter2;

import java.util.ArrayList;

/**
 * Position 0 holds the "Select" placeholder, which is shown but cannot be chosen.
 */
final class GroupSpinnerAdapter extends BillerSearchAdapter2 {
    GroupSpinnerAdapter(FragmentActivity fragmentActivity, ArrayList<String> arrayList) {
        super(fragmentActivity, arrayList);
    }

    @Override // app.billpay.BillerSearchAdapter2, android.widget.Adapter
    public final boolean isEnabled(int i) {
        return i != 0;
    }
}
