/*
 * Handles a tap on one row of QuickPayFragment's account list by running the shared session check
 * and then attaching click listeners to that row's views, so the row's own actions are only wired
 * once the user has tapped it.
 */
package app.sendmoney;

import android.view.View;
import android.widget.LinearLayout;

import com.vellanix.ippbpsp.R;
import com.vellanix.utility.UnderlineTextView;

import app.billpay.ItemTouchHandler;
import app.util.AppUtils2;

final class AccountItemClickListener implements ItemTouchHandler.OnItemTapListener {
    final QuickPayFragment fragment;

    AccountItemClickListener(QuickPayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemTap(int position, View view) {
        // A stale session timestamp sends the user to login. Otherwise the timestamp is refreshed,
        // which restarts the session window.
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            UnderlineTextView balanceCheck = (UnderlineTextView)view.findViewById(R.id.balchk);
            LinearLayout accountRow = (LinearLayout)view.findViewById(R.id.accRecyclerView);
            // Each tap replaces both listeners with fresh ones bound to the current position.
            accountRow.setOnClickListener(new PayeeClickListener(this, position));
            balanceCheck.setOnClickListener(new AdapterClickListener(this));
        }
    }

}
