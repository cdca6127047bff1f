/*
 * Adds two steps to AppHost for the account tests: switching tabs through the bottom navigation
 * bar and opening an account from the first UPI ID's account list. Each step is followed by settle
 * so that the new screen is ready.
 */
package app.login;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

/** Steps of the account and UPI ID tests beyond AppHost's: the bottom bar's tabs, an account's sheet. */
public final class AccountsHost {
    public final AppHost host = new AppHost();

    /** The user taps a tab of the bottom bar. */
    public void tab(int id) {
        ((com.google.android.material.bottomnavigation.BottomNavigationView) host.find(R.id.bottomnavigationview)).setSelectedItemId(id);
        host.settle();
    }

    /** On Manage accounts: taps account i under the expanded UPI ID, opening its sheet. */
    public void openAccount(int i) {
        // Only the first UPI ID row is used, and i counts attached child views, not adapter
        // positions, so account i must already be laid out.
        RecyclerView accounts = AppHost.row(host.layOut(R.id.accupiidlist), 0).findViewById(R.id.acc_list);
        View account = accounts.getChildAt(i);
        account.performClick();
        host.settle();
    }
}
