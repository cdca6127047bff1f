package app.billpay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.R;
import com.vellanix.utility.UnderlineTextView;

import java.util.ArrayList;

import app.util.AppTypefaces;
import app.util.AppUtils2;

/**
 * Account picker list; "collect" mode (any case) picks a different row layout and shows a sub-text
 * line.
 */
public final class AccountPickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    String mode;
    Context context;
    ArrayList<String> bankNames;
    ArrayList<String> accountNumbers;
    ArrayList<String> subTexts;
    String selectedAccount;
    String balanceText;

    /**
     * The first list is used as account numbers (masked and compared with accNo) and the second as
     * bank names, and in collect mode also as the sub-texts; the second needs at least as many
     * entries as the first.
     */
    public AccountPickerAdapter(FragmentActivity activity, ArrayList<String> accNames, ArrayList<String> accountNumbers, String accNo, String balanceText, String mode) {

        this.accountNumbers=accNames;
        this.context=activity;
        this.bankNames=accountNumbers;
        this.subTexts=accountNumbers;

        this.selectedAccount=accNo;
        this.balanceText=balanceText;
        this.mode=mode;
    }

    public final class AccountViewHolder extends RecyclerView.ViewHolder {
        ImageView primaryIndicator;
        TextView bankNameView;
        TextView accountNumberView;
        TextView vpaTextView;
        UnderlineTextView balanceCheckView;
        AppCompatImageView moreIconView;

        public AccountViewHolder(View view) {
            super(view);
            ImageView backIndicator = (ImageView) view.findViewById(R.id.bank_logo);
            primaryIndicator = (ImageView) view.findViewById(R.id.primary_ind);
            bankNameView = (TextView) view.findViewById(R.id.bankName);
            accountNumberView = (TextView) view.findViewById(R.id.AccNum);
            vpaTextView = (TextView) view.findViewById(R.id.vpaTxt);
            balanceCheckView = (UnderlineTextView) view.findViewById(R.id.balchk);
            moreIconView = (AppCompatImageView) view.findViewById(R.id.moreicon);
            AppTypefaces typefaces = new AppTypefaces(context);
            bankNameView.setTypeface(typefaces.getRegularTypeface());
            accountNumberView.setTypeface(typefaces.getRegularTypeface());
            vpaTextView.setTypeface(typefaces.getRegularTypeface());
            balanceCheckView.setTypeface(typefaces.getSecondaryTypeface());

            // Indicator, more icon and balance text start hidden; binding shows the indicator only
            // for the selected account.
            primaryIndicator.setVisibility(View.GONE);
            moreIconView.setVisibility(View.GONE);
            balanceCheckView.setVisibility(View.GONE);

            // Places the indicator at the right edge, vertically centred, replacing the layout's
            // params; the parent must be a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            primaryIndicator.setLayoutParams(layoutParams);
        }
    }

    @Override
    public int getItemCount() {
        // The row count comes from the account-number list.
        return accountNumbers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        AccountViewHolder viewHolder=(AccountViewHolder)holder;
        // The full number stays in the list for the selection check below; only the masked form is
        // displayed.
        String accNo=AppUtils2.maskAllButLastFour(accountNumbers.get(position));
        viewHolder.accountNumberView.setText(accNo);
        viewHolder.bankNameView.setText(bankNames.get(position));

        if (mode!=null&&mode.length()>0&&mode.equalsIgnoreCase("collect")) {
            viewHolder.vpaTextView.setVisibility(View.VISIBLE);
            viewHolder.vpaTextView.setText(subTexts.get(position));
        } else {
            viewHolder.vpaTextView.setVisibility(View.GONE);
        }

        // The selected row is matched case-insensitively against the unmasked number.
        if(selectedAccount!=null&&selectedAccount.length()>0&&selectedAccount.equalsIgnoreCase(accountNumbers.get(position))){
            viewHolder.primaryIndicator.setVisibility(View.VISIBLE);
            if(mode.equalsIgnoreCase("collect")){
                String accountTypeCode=subTexts.get(position);
            }
            if(mode.equalsIgnoreCase("collect")){
                viewHolder.primaryIndicator.setVisibility(View.GONE);
            }

            if(mode!=null&&mode.length()>0&&mode.equalsIgnoreCase("collect")){
            }
            // The balance view stays hidden; its text is still set, with a refresh icon when a
            // balance was given, otherwise the balance-check prompt.
            viewHolder.balanceCheckView.setVisibility(View.GONE);
            if(balanceText!=null&&balanceText.length()>0){
                viewHolder.balanceCheckView.setText(context.getString(R.string.availablebal)+" : "+balanceText);
                viewHolder.balanceCheckView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_refresh_brown_18dp, 0);
            } else {

                viewHolder.balanceCheckView.setText(context.getString(R.string.balance_check));
            }

        } else{

            // Both views are reset here because a recycled holder may have come from the selected
            // row.
            viewHolder.primaryIndicator.setVisibility(View.GONE);
            viewHolder.balanceCheckView.setVisibility(View.GONE);

        }


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View inflatedView = null;
        RecyclerView.ViewHolder holder = null;

        // The layout depends only on mode, so every row of one adapter uses the same layout.
        if (mode!=null&&mode.length()>0&&mode.equalsIgnoreCase("collect")) {

            inflatedView = LayoutInflater.from(context).inflate(R.layout.collect_listacc, parent, false);

        } else {
            inflatedView = LayoutInflater.from(context).inflate(R.layout.spinner_listacc, parent, false);
        }
        holder=new AccountViewHolder(inflatedView);
        return holder;
    }

}
