/*
 * Binds each account map of one UPI ID into a row showing the bank name and masked account number.
 * The row whose AccNum matches the given default account number, ignoring case, is marked default,
 * and the others offer make-default. Taps are not handled here: both the row and the make-default
 * label report the holder's current adapter position to the AccountActionListener, which owns the
 * list actions.
 */
package app.billpay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.R;

import java.util.ArrayList;
import java.util.HashMap;

import app.util.AppUtils2;

/**
 * Accounts under one UPI ID on the manage-accounts screen (keys AccNum, BankName, AccType). The
 * default account of the UPI ID is marked; the others offer "make default". A tap opens the
 * account's actions.
 */
public final class NestedAccountAdapter extends RecyclerView.Adapter<NestedAccountAdapter.ViewHolder> {
    private final Context context;
    private final ArrayList<HashMap<String, String>> accounts;
    /**
     * Must be non-null, since every bind calls equalsIgnoreCase on it; an empty value hides
     * make-default on every row.
     */
    private final String defaultAccNo;
    private final AccountActionListener listener;

    public interface AccountActionListener {
        void onAccountClicked(int position);

        void onMakeDefaultClicked(int position);
    }

    public NestedAccountAdapter(Context context, ArrayList<HashMap<String, String>> accounts, String defaultAccNo, AccountActionListener listener) {
        this.context = context;
        this.accounts = accounts;
        this.defaultAccNo = defaultAccNo;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_nested_account, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        HashMap<String, String> account = accounts.get(position);
        holder.bankName.setText(account.get("BankName"));
        holder.accNo.setText(AppUtils2.maskAllButLastFour(account.get("AccNum")));
        // A row without AccNum gives null, which equalsIgnoreCase treats as no match, so such a
        // row is never marked default.
        boolean isDefault = defaultAccNo.equalsIgnoreCase(account.get("AccNum"));
        holder.defaultLabel.setVisibility(isDefault ? View.VISIBLE : View.GONE);
        holder.makeDefault.setVisibility(isDefault || defaultAccNo.isEmpty() ? View.GONE : View.VISIBLE);
        // The position is read at tap time, not bind time, so it stays right after items move; it
        // is RecyclerView.NO_POSITION if the row is being removed.
        holder.makeDefault.setOnClickListener(v -> listener.onMakeDefaultClicked(holder.getAdapterPosition()));
        holder.itemView.setOnClickListener(v -> listener.onAccountClicked(holder.getAdapterPosition()));
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView bankName, accNo, defaultLabel, makeDefault;

        ViewHolder(View view) {
            super(view);
            bankName = view.findViewById(R.id.bankName);
            accNo = view.findViewById(R.id.AccNum);
            defaultLabel = view.findViewById(R.id.defaultident);
            makeDefault = view.findViewById(R.id.primary_ind);
        }
    }
}
