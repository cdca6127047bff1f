/*
 * Lists accounts at a single bank, showing per row the account number, verified name, an account
 * type label and a UPI PIN status. Parallel lists supplied by the caller are read at the same
 * position. The PIN status comes from scanning that row's mpinDetails maps for an MPIN subtype and
 * its digit length. The status text and colour are set on every bind, while the other fields are
 * written only when a value is present.
 */
package app.billpay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.R;

import java.util.ArrayList;
import java.util.HashMap;

import javax.net.ssl.X509TrustManager;

import app.util.AppTypefaces;
import app.util.AppUtils2;

/**
 * One row per account number. The other lists are read at the same adapter position, so each must
 * be at least as long as accountNumbers or binding throws IndexOutOfBoundsException.
 */
public final class BankAccountListAdapter extends RecyclerView.Adapter<BankAccountListAdapter.AccountViewHolder> {

    /**
     * Used for strings, colours and the holders' typefaces; the holder reaches it through the
     * inner-class link.
     */
    Context context;
    ArrayList<String> accountNumbers;
    ArrayList<String> verifiedNames, accountTypes, upipinFlags;
    /**
     * One bank name is shown on every row.
     */
    String bankName;

    /**
     * For each row, a list of maps that may carry subType and dLength keys. The outer list must
     * reach every position whose PIN flag is "Y".
     */
    ArrayList<ArrayList<HashMap<String, String>>> mpinDetails;
    String mpinLength;

    /**
     * The lists are stored as given, not copied. Changes made to them by the caller show up on the
     * next bind, but the adapter is not notified.
     */
    public BankAccountListAdapter(FragmentActivity context, String bankName, ArrayList accountNumbers, ArrayList verifiedNames, ArrayList accountTypes, ArrayList upipinFlags, ArrayList mpinDetails) {
        // Raw ArrayList parameters are assigned to typed fields with only an unchecked warning, so
        // a non-String element fails with ClassCastException once it is used as a String.
        this.context = context;
        this.verifiedNames = verifiedNames;
        this.accountNumbers = accountNumbers;
        this.bankName = bankName;
        this.accountTypes = accountTypes;
        this.upipinFlags = upipinFlags;
        this.mpinDetails = mpinDetails;
    }

    @Override
    public int getItemCount() {
        // Only accountNumbers sets the row count. verifiedNames and accountTypes are indexed
        // without a null check on the list itself.
        return accountNumbers.size();
    }

    @Override
    public AccountViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent's context lets the row pick up the RecyclerView's theme.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.row_acc_list, parent, false);

        return new AccountViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AccountViewHolder holder, int position) {
        // Null or empty values skip setText, so the row keeps whatever text its view already
        // holds.
        if (bankName != null){
            if (bankName.length() > 0) {
                holder.bankNameView.setText(bankName);
            }
        }
        // Account numbers are shown as supplied, without masking.
        if (accountNumbers.get(position) != null){
            if (accountNumbers.get(position).length() > 0) {
                holder.accountNumberView.setText(accountNumbers.get(position));
            }
        }
        // verifiedNames itself must be non-null and long enough; only its entries are
        // null-checked.
        if (verifiedNames.get(position) != null){
            if (verifiedNames.get(position).length() > 0) {
                holder.verifiedNameView.setText(verifiedNames.get(position));
            }
        }

        // The green "digits" status shows only when the flag is "Y" (in any case) and mpinDetails
        // has an entry for this position. Any other flag, a null list or a null entry gives the
        // red no-PIN text.
        if (upipinFlags != null && upipinFlags.get(position) != null && upipinFlags.get(position).length() > 0
                && upipinFlags.get(position).equalsIgnoreCase("Y")
                && mpinDetails != null && mpinDetails.get(position) != null) {
            ArrayList<String> dLength = android.support.v4.media.a_2.x();
            ArrayList<String> subType = new ArrayList<>();
            // Reset before every scan, because the field outlives one bind and would otherwise
            // carry a previous row's length into this row.
            mpinLength = null;
            X509TrustManager trustManager = AppUtils2.trustManager;
            // Each row holds a list of maps. subType and dLength values are collected in iteration
            // order, so their indexes line up only when every map carries both keys.
            ArrayList<HashMap<String, String>> MPINDetails = mpinDetails.get(position);
            if (MPINDetails != null){
                for (HashMap<String, String> mpinDetails2 : MPINDetails) {
                    for (HashMap.Entry<String, String> entry : mpinDetails2.entrySet()) {
                        // Keys match ignoring case, so "SubType" works too. The "MPIN" lookup
                        // below is case-sensitive, so a value of "mpin" is not found.
                        if (entry.getKey().equalsIgnoreCase("subType")){
                            subType.add(entry.getValue());
                            entry.getValue();
                        }
                        if (entry.getKey().equalsIgnoreCase("dLength")){
                            dLength.add(entry.getValue());
                            entry.getValue();
                        }
                        subType.toString();
                        dLength.toString();
                    }
                }
                // the PIN length is the dLength entry at the same position as the "MPIN" subType
                if (subType.contains("MPIN")) {
                    // The first "MPIN" wins. For example, subTypes [ATMPIN, MPIN] with dLengths
                    // [4, 6] gives "6".
                    int index = subType.indexOf("MPIN");
                    // If a map had subType without dLength, dLength is shorter and this get can
                    // throw IndexOutOfBoundsException. A null dLength value gives the red status.
                    mpinLength = dLength.get(index);
                }
            }

            if (mpinLength != null) {
                // For example, mpinLength "6" shows "6 " followed by the digitupipin string.
                holder.upipinStatusView.setText(mpinLength + " " + context.getString(R.string.digitupipin));
                // Context.getColor(int) exists from API level 23.
                holder.upipinStatusView.setTextColor(context.getColor(R.color.green));
            } else {
                holder.upipinStatusView.setText(context.getString(R.string.noupipin));
                holder.upipinStatusView.setTextColor(context.getColor(R.color.red));
            }
        } else {
            // Any row that fails the flag or list checks also gets the red no-PIN status, so a
            // recycled holder never keeps a green one.
            holder.upipinStatusView.setText(context.getString(R.string.noupipin));
            holder.upipinStatusView.setTextColor(context.getColor(R.color.red));
        }

        // Codes 10, 20, 30, 40 and 50 map to savings, current, overdraft, NRE and NRO. Any other
        // code leaves the view visible with its existing text.
        if (accountTypes.get(position) != null){
            if (accountTypes.get(position).length() > 0) {
                String accountType = accountTypes.get(position);
                if (accountType != null && accountType.length() > 0) {
                    holder.accountTypeView.setVisibility(View.VISIBLE);
                    // Codes are compared as whole strings, so "010" matches none of them.
                    if (accountType.equalsIgnoreCase("10")) {
                        holder.accountTypeView.setText(context.getString(R.string.savings));
                    } else if (accountType.equalsIgnoreCase("20")) {
                        holder.accountTypeView.setText(context.getString(R.string.current));
                    } else if (accountType.equalsIgnoreCase("30")) {
                        holder.accountTypeView.setText(context.getString(R.string.overdraft));
                    } else if (accountType.equalsIgnoreCase("40")) {
                        holder.accountTypeView.setText(context.getString(R.string.nre));
                    } else if (accountType.equalsIgnoreCase("50")) {
                        holder.accountTypeView.setText(context.getString(R.string.nro));
                    }
                } else {
                    holder.accountTypeView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Looks up the five text views once per holder and gives them all the regular typeface. It is
     * an inner class so it can use the adapter's context.
     */
    public final class AccountViewHolder extends RecyclerView.ViewHolder {
        /**
         * These are private, yet the adapter reads them directly, which Java allows within the
         * same top-level class.
         */
        private TextView bankNameView;
        private TextView accountNumberView;
        private TextView verifiedNameView;
        private TextView accountTypeView;
        private TextView upipinStatusView;

        public AccountViewHolder(View itemView) {
            super(itemView);
            bankNameView = itemView.findViewById(R.id.bankName);
            accountNumberView = itemView.findViewById(R.id.AccNum);
            verifiedNameView = itemView.findViewById(R.id.VerifiedName);
            accountTypeView = itemView.findViewById(R.id.acctype);
            upipinStatusView = itemView.findViewById(R.id.upipin_status);
            // Typefaces are set once per holder here, not on each bind.
            AppTypefaces tf = new AppTypefaces(context);
            bankNameView.setTypeface(tf.getRegularTypeface());
            accountNumberView.setTypeface(tf.getRegularTypeface());
            verifiedNameView.setTypeface(tf.getRegularTypeface());
            accountTypeView.setTypeface(tf.getRegularTypeface());
            upipinStatusView.setTypeface(tf.getRegularTypeface());
        }
    }
}
