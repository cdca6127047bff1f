/*
 * Opens a bottom dialog listing the accounts held by DeepLinkPayFragment after the session check.
 * The dialog is stored in the fragment's static currentDialog. The list rows are handled by
 * DeepLinkAccountSelectListener through an ItemTouchHandler, and the close icon by
 * CancelDialogClickListener, and both dismiss that same static dialog.
 */
package app.sendmoney;

import android.app.Dialog;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.R;

import app.billpay.AccountPickerAdapter;
import app.billpay.ItemTouchHandler;
import app.util.AppUtils2;

import java.util.ArrayList;

/**
 * Shows a bottom dialog listing the payer's accounts; tapping an entry selects it through
 * DeepLinkAccountSelectListener.
 */
final class ShowAccountListClickListener implements View.OnClickListener {
    final DeepLinkPayFragment fragment;

    ShowAccountListClickListener(DeepLinkPayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            // All data comes from the owning fragment's virAddresses, bankNames and
            // selectedAccountNo fields as they stand at click time.
            DeepLinkPayFragment owner = this.fragment;

            try {
                FragmentActivity activity = owner.getActivity();
                Dialog dialog = new Dialog(activity, R.style.DialogAnimTheme);
                // Kept in a static field so DeepLinkAccountSelectListener and CancelDialogClickListener
                // can dismiss it.
                DeepLinkPayFragment.currentDialog = dialog;
                // These window settings are applied before setContentView and before show.
                DeepLinkPayFragment.currentDialog.requestWindowFeature(1);
                DeepLinkPayFragment.currentDialog.setContentView(R.layout.acclistdialog);
                DeepLinkPayFragment.currentDialog.getWindow().setGravity(80);
                // The views are looked up inside the dialog's own content, so they exist only
                // after setContentView.
                RecyclerView accountList = (RecyclerView)DeepLinkPayFragment.currentDialog.findViewById(R.id.acclistview);
                AppCompatImageView closeIcon = (AppCompatImageView)DeepLinkPayFragment.currentDialog.findViewById(R.id.closeicon);
                RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(owner.getActivity(), 1, false);
                accountList.setLayoutManager(layoutManager);
                ArrayList<String> accounts = owner.virAddresses;
                // A null or empty virAddresses leaves the list without an adapter. The dialog
                // still opens, shows no rows, and can still be closed with the icon.
                if (accounts != null && accounts.size() > 0) {
                    FragmentActivity adapterActivity = owner.getActivity();
                    ArrayList<String> banks = owner.bankNames;
                    String selectedAccount = owner.selectedAccountNo;
                    // The currently selected account number is passed along with the addresses and
                    // bank names, and the last two arguments are empty strings.
                    AccountPickerAdapter adapter = new AccountPickerAdapter(adapterActivity, owner.virAddresses, banks, selectedAccount, "", "");
                    accountList.setAdapter(adapter);
                }

                FragmentActivity touchActivity = owner.getActivity();
                // The touch listener is added whether or not an adapter was set, so taps are only
                // meaningful when rows exist.
                DeepLinkAccountSelectListener tapListener = new DeepLinkAccountSelectListener(owner);
                ItemTouchHandler touchHandler = new ItemTouchHandler(touchActivity, tapListener);
                accountList.addOnItemTouchListener(touchHandler);
                closeIcon.setOnClickListener(new CancelDialogClickListener(owner));
                DeepLinkPayFragment.currentDialog.show();
            } catch (Exception e) {
                // Any failure while building the dialog is logged and swallowed, so the click
                // shows nothing. currentDialog may still point at the partly built dialog.
                AppUtils2.logError(e);
            }

        }
    }
}
