package app.sendmoney;

import android.view.View;

/**
 * Routes UpiQrPayFragment menu and button clicks by kind, from 0 to 6. Unlike most listeners
 * here, it runs no session check itself.
 */
public final class MenuClickListener implements View.OnClickListener {
	public final UpiQrPayFragment owner;
	public final int kind;

	public MenuClickListener(UpiQrPayFragment owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		switch (kind) {
			case 0:
			UpiQrPayFragment.dismissAndLink(owner);
				return;
			case 1:
			UpiQrPayFragment.dismissAndGoHome(owner);
				return;
			case 2:
			UpiQrPayFragment.openDashboardOrBack(owner);
				return;
			case 3:
			UpiQrPayFragment.openSetUpiPin(owner);
				return;
			case 4:
			UpiQrPayFragment.openPinSetup(owner);
				return;
			case 5:
			UpiQrPayFragment.submitAmount(owner);
				return;
			case 6:
			UpiQrPayFragment.showAccountListDialog(owner);
				return;
			// Any kind outside 0 to 6 runs dismissAndResetSession.
			default:
			UpiQrPayFragment.dismissAndResetSession(owner);
		}
	}
}
