/*
 * Wires up a tapped account row in QuickPayAccountFragment, but only while the session is valid.
 * The row container gets AccountClickListener, which copies that row's account into the fragment.
 * The balance link gets BalanceClickListener, which starts the payment.
 */
package app.sendmoney;

import android.view.View;
import android.widget.LinearLayout;

import app.billpay.ItemTouchHandler;
import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;
import com.vellanix.utility.UnderlineTextView;

final class AccountBindListener implements ItemTouchHandler.OnItemTapListener {
	final QuickPayAccountFragment owner;

	AccountBindListener(QuickPayAccountFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemTap(int position, final View holderView) {
		Boolean sessionTimeout = AppUtils2.getSessionTimeout(owner.getActivity());
		if (sessionTimeout) {
			AppUtils2.showErrorAndLogin(owner.getActivity(), owner.getString(R.string.sessiontimeout));
		} else {
			AppUtils2.saveCurrentTimestamp(owner.getActivity());
			UnderlineTextView balanceRow = holderView.findViewById(R.id.balchk);
			LinearLayout container = holderView.findViewById(R.id.accRecyclerView);
			// Each tap installs new listeners and replaces the earlier ones. Each container
			// listener holds the position it was tapped at.
			container.setOnClickListener(new AccountClickListener(this, position));
			balanceRow.setOnClickListener(new BalanceClickListener(this));

		}
	}
}
