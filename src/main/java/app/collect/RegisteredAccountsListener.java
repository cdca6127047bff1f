/*
 * Row tap handler for CollectMoneyFragment's account picker. It reads several parallel lists on
 * the fragment by the tapped position and writes the chosen values back to the fragment's fields
 * and text views.
 */
package app.collect;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.billpay.ItemTouchHandler;
import app.util.AppUtils2;

/**
 * Account picker row tap: the tapped registered account becomes the one the collected money is
 * credited to, with the VPA linked to it, and the picker closes.
 */
final class RegisteredAccountsListener implements ItemTouchHandler.OnItemTapListener {
    final CollectMoneyFragment fragment;

    RegisteredAccountsListener(CollectMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemTap(int position, View view) {
        // The picker is dismissed first, so it closes even when the session has timed out.
        fragment.accountListDialog.dismiss();
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(fragment.getActivity());
        // virAddrList, bankList and virAddrDisplayList are read at the same position, so they must
        // stay in the same order as the picker rows, and position must be valid for the first two.
        fragment.selectedAccountNo = fragment.virAddrList.get(position);
        fragment.accountNumText.setText(AppUtils2.maskAllButLastFour(fragment.selectedAccountNo));
        fragment.bankNameText.setText(fragment.bankList.get(position));
        // The VPA is optional. When the display list is null or too short, the earlier VPA and its
        // text stay as they were; for example, position 2 with two display entries keeps the old
        // VPA.
        if (fragment.virAddrDisplayList != null && position < fragment.virAddrDisplayList.size()) {
            fragment.selectedBankVpa = fragment.virAddrDisplayList.get(position);
            fragment.vpaText.setText(fragment.selectedBankVpa);
        }
    }
}
