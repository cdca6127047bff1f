/*
 * Opens an account picker when its view is clicked. After a session check it builds a dialog from
 * the acclistdialog layout and fills its RecyclerView from the fragment's accountNumbers and
 * accountNames. It then wires row taps and the close icon to other listeners that hold the same
 * fragment. The dialog is stored in the static SendMoneyFragment.pinDialog, so each click replaces
 * whatever that shared field held before.
 */
package app.sendmoney;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.R;

import app.billpay.AccountPickerAdapter;
import app.billpay.ItemTouchHandler;
import app.util.AppUtils2;

import java.util.ArrayList;

final class AccountListClickListener implements View.OnClickListener {

    final SendMoneyFragment fragment;

    AccountListClickListener(final SendMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        // A stale timestamp shows the session-timeout message and no dialog is built. Otherwise
        // the stored timestamp is refreshed before the dialog is built.
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());
            try {
                FragmentActivity activity = fragment.getActivity();
                // Bottom-anchored dialog listing the accounts to choose from
                SendMoneyFragment.pinDialog = new Dialog(activity, R.style.DialogAnimTheme);
                SendMoneyFragment.pinDialog.requestWindowFeature(1);
                SendMoneyFragment.pinDialog.setContentView(R.layout.acclistdialog);
                SendMoneyFragment.pinDialog.getWindow().setGravity(80);
                RecyclerView accountListView = (RecyclerView) SendMoneyFragment.pinDialog.findViewById(R.id.acclistview);
                View closeIcon = (AppCompatImageView) SendMoneyFragment.pinDialog.findViewById(R.id.closeicon);
                LinearLayoutManager layoutManager = new LinearLayoutManager(fragment.getActivity());
                accountListView.setLayoutManager(layoutManager);
                Context context = accountListView.getContext();
                int orientation = layoutManager.getOrientation();
                accountListView.addItemDecoration(new DividerItemDecoration(context, orientation));
                ArrayList<String> accountNumbers = fragment.accountNumbers;
                // The adapter is set only for a non-empty list. With null or empty accountNumbers
                // the dialog still opens, with no rows, and the tap handler is still attached.
                if (accountNumbers != null && accountNumbers.size() > 0) {
                    accountListView.setAdapter(new AccountPickerAdapter(fragment.getActivity(),
                            fragment.accountNumbers, fragment.accountNames, fragment.selectedAccountNo, "", ""));
                }
                FragmentActivity listActivity = fragment.getActivity();
                AccountSelectListener tapListener = new AccountSelectListener(fragment);
                // Row taps detected by ItemTouchHandler reach AccountSelectListener, which is
                // built on this same fragment, so a selection is handled against the fields used
                // to fill the list.
                accountListView.addOnItemTouchListener(new ItemTouchHandler(listActivity, tapListener));
                closeIcon.setOnClickListener(new CloseConfirmDialogClickListener(fragment));
                SendMoneyFragment.pinDialog.show();
            } catch (Exception e) {
                AppUtils2.logError(e);
            }
        }
    }
}
