package app.sendmoney;

import android.view.View;

/**
 * Routes SendMoneyFragment2 menu and button clicks by kind, from 0 to 6. Unlike most listeners
 * here, it runs no session check itself.
 */
public final class MenuClickListener implements View.OnClickListener {
	public final SendMoneyFragment2 owner;
	public final int kind;

	public MenuClickListener(SendMoneyFragment2 owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		switch (kind) {
			case 0:
			SendMoneyFragment2.dismissAndLink(owner);
				return;
			case 1:
			SendMoneyFragment2.dismissAndGoHome(owner);
				return;
			case 2:
			SendMoneyFragment2.openDashboardOrBack(owner);
				return;
			case 3:
			SendMoneyFragment2.openSetUpiPin(owner);
				return;
			case 4:
			SendMoneyFragment2.openPinSetup(owner);
				return;
			case 5:
			SendMoneyFragment2.submitAmount(owner);
				return;
			case 6:
			SendMoneyFragment2.showAccountListDialog(owner);
				return;
			// Any kind outside 0 to 6 runs dismissAndResetSession.
			default:
			SendMoneyFragment2.dismissAndResetSession(owner);
		}
	}
}
