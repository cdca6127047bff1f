/*
 * Binds a list of account maps into row_bill_account rows and reports taps back through
 * AccountListener by list position. Selection is kept as an account number, not an index, and each
 * row compares it with its own AccNum.
 */
package app.billpay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.R;

import java.util.List;
import java.util.Map;

import app.util.AppUtils2;

/**
 * Debit-account choice: one row per account (keys AccNum and BankName), the selected one marked.
 * A tap on another account reports it; the row's more icon opens the account menu.
 */
public final class AccountListAdapter extends RecyclerView.Adapter<AccountListAdapter.AccountViewHolder> {
    final FragmentActivity context;
    /**
     * Held by reference, so later edits by the caller appear only after a notify call triggers
     * rebinding.
     */
    final List<Map<String, String>> accounts;
    /**
     * Never null after construction, which lets onBindViewHolder call equalsIgnoreCase on it
     * directly.
     */
    String selectedAccount;
    final AccountListener listener;

    /**
     * Both callbacks receive the row's index into accounts, as captured at bind time.
     */
    public interface AccountListener {
        void onAccountSelected(int position);

        void onAccountMenu(int position);
    }

    public AccountListAdapter(FragmentActivity context, List<Map<String, String>> accounts, String selectedAccount, AccountListener listener) {
        this.context = context;
        this.accounts = accounts;
        this.selectedAccount = selectedAccount == null ? "" : selectedAccount;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AccountViewHolder(LayoutInflater.from(context).inflate(R.layout.row_bill_account, parent, false));
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        Map<String, String> account = accounts.get(position);
        holder.bankNameView.setText(account.get("BankName"));
        // Only the masked form is shown; the selection test below uses the unmasked AccNum.
        holder.accountNumberView.setText(AppUtils2.maskAllButLastFour(account.get("AccNum")));
        // INVISIBLE rather than GONE keeps the mark's space reserved in every row, selected or
        // not.
        holder.selectedView.setVisibility(selectedAccount.equalsIgnoreCase(account.get("AccNum")) ? View.VISIBLE : View.INVISIBLE);
        // The listeners capture position at bind time, so after items are inserted or removed
        // without rebinding, a tap would report a stale index.
        holder.itemView.setOnClickListener(new AccountNumberCheckListener(this, position));
        holder.accountNumberView.setOnClickListener(new AccountNumberCheckOnClickListener(this, position));
        holder.moreView.setOnClickListener(new ItemClickListener(this, position));
    }

    public static final class AccountViewHolder extends RecyclerView.ViewHolder {
        final TextView bankNameView;
        final TextView accountNumberView;
        final View selectedView;
        final View moreView;

        AccountViewHolder(View view) {
            super(view);
            bankNameView = view.findViewById(R.id.bankName);
            accountNumberView = view.findViewById(R.id.AccNum);
            selectedView = view.findViewById(R.id.primary_ind);
            moreView = view.findViewById(R.id.moreicon);
        }
    }
}
