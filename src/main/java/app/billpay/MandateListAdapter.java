/*
 * Binds a set of parallel string lists, one entry per mandate, to rows of a RecyclerView.
 * getItemCount takes the row count from payeeNames, and onBindViewHolder reads several other lists
 * at the same position without a size check, so those must be at least as long or get throws.
 * onCreateViewHolder inflates the activemandatelist layout and MandateViewHolder looks its views
 * up once. onBindViewHolder then fills them for one position, using resolveRole to pick an
 * outgoing or incoming layout and showWithoutRole as the fallback. setListeners stores two
 * callbacks in static fields shared by every adapter instance.
 */
package app.billpay;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.R;
import com.vellanix.utility.UnderlineTextView;

import app.util.AppUtils2;

import java.util.ArrayList;


public final class MandateListAdapter extends RecyclerView.Adapter {
    /**
     * Static, so the last pair passed to setListeners is shared by every instance of this adapter.
     */
    static MandateActionCallback listener;
    static MandateSelectionCallback selectionListener;
    private final Context context;
    /**
     * Parallel lists indexed by adapter position: entry i of each list describes row i. The
     * constructor stores the caller's references without copying, so later changes to these lists
     * show on the next bind.
     */
    private final ArrayList<String> payerNames;
    private final ArrayList<String> amounts;
    private final ArrayList<String> frequencies;
    private final ArrayList<String> payeeNames;
    private final ArrayList<String> statuses;
    private final ArrayList<String> actions;
    private final ArrayList<String> roles;
    private final ArrayList<String> payerVpas;
    private final ArrayList<String> payeeVpas;
    private final ArrayList<String> refNos;
    private final ArrayList<String> invoiceIds;
    private final ArrayList<String> mRefNos;
    private final ArrayList<String> dateTimes;
    private final ArrayList<String> txnRefs;


	/**
	 * The raw lists are assigned unchecked to typed fields; each element is cast to String when
	 * read, so every entry must be a String or null.
	 */
	public MandateListAdapter(FragmentActivity activity, ArrayList txnRefs, ArrayList payerNames, ArrayList amounts,
                              ArrayList frequencies, ArrayList payeeNames, ArrayList statuses, ArrayList actions,
                              ArrayList roles, ArrayList payerVpas, ArrayList payeeVpas, ArrayList refNos,
                              ArrayList invoiceIds, ArrayList mRefNos, ArrayList dateTimes) {


        this.context = activity;
        this.txnRefs=txnRefs;
        this.payerNames = payerNames;
        this.amounts = amounts;
        this.frequencies=frequencies;
        this.payeeNames = payeeNames;
        this.statuses=statuses;
        this.actions=actions;
        this.roles=roles;
        this.payerVpas=payerVpas;
        this.payeeVpas=payeeVpas;
        this.refNos=refNos;
        this.invoiceIds=invoiceIds;
        this.mRefNos=mRefNos;
        this.dateTimes=dateTimes;

	}

    /**
     * The 10 characters at index 3 to 12 of each VPA are compared with the stored mobile number.
     * For example, "abc9876543210@x" gives "9876543210". A non-empty VPA shorter than 13
     * characters is compared whole. A match on the payer VPA returns "payee"
     * and a match on the payee VPA returns "payer". With no match, an empty payee VPA returns
     * "payer", a non-empty payer VPA returns "", and anything else returns "payee".
     */
    private String resolveRole(String payerVpa, String payeeVpa) {
        String selected = "";
        // Each comparison below is called on mobileNo, so a null VPA simply fails to match instead
        // of throwing.
        String mobileNo = AppUtils2.getMobileNo(context);

        // A null or short VPA passes through unchanged, because TextUtils.isEmpty treats null as
        // empty and the length test stops substring from running.
        payeeVpa = TextUtils.isEmpty(payeeVpa) || payeeVpa.length() < 13 ? payeeVpa : payeeVpa.substring(3, 13) ;
        payerVpa = TextUtils.isEmpty(payerVpa) || payerVpa.length() < 13 ? payerVpa : payerVpa.substring(3, 13) ;
        if (mobileNo.equalsIgnoreCase(payerVpa)){
            selected = "payee" ;
        } else if (mobileNo.equalsIgnoreCase(payeeVpa)){
            selected  = "payer" ;
        } else {
            // Reached only when neither VPA matched, so the outcome rests on which VPAs are empty:
            // for example, payer "x" with payee "" gives "payer", payer "x" with payee "y" gives
            // "", and payer null with payee "y" gives "payee".
            if (!mobileNo.equalsIgnoreCase(payerVpa) && TextUtils.isEmpty(payeeVpa)){
                selected = "payer";
            } else if (mobileNo.equalsIgnoreCase(payeeVpa) || !TextUtils.isEmpty(payerVpa)) {
                selected = "";
            } else {
                selected = "payee" ;
            }
        }
        return selected ;
    }

    /**
     * Replaces both callbacks at once for every adapter instance; passing null clears the matching
     * field.
     */
    public static void setListeners(MandateActionCallback callback, MandateSelectionCallback selectionCallback){
        listener = callback;
        selectionListener = selectionCallback;
    }

    @Override
    public final int getItemCount() {
        return payeeNames.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // onCreateViewHolder only ever returns MandateViewHolder, so this cast holds for holders
        // created by this adapter.
        final MandateViewHolder mHolder = (MandateViewHolder) holder;
        // Listeners are rebuilt on every bind, so a recycled view carries the position it now
        // shows rather than the one it was first bound to.
        mHolder.wholeLayout.setOnClickListener(new NoOpDismissClickListener(position));
        mHolder.viewInvoiceText.setOnClickListener(new NoOpCloseClickListener(position));


        if (txnRefs != null && txnRefs.size() > 0) {
            String txnRef = txnRefs.get(position);
        }

        // The mandate name view is hidden on every bind, whatever the data holds.
        mHolder.mandateName.setVisibility(View.GONE);

        String frequency = frequencies.get(position);
        mHolder.frequencyText.setText(frequency);
        // Either spelling of a one-time frequency, in any case, hides the autopay icon; any other
        // value, including an empty string, shows it. A null frequency throws here, after setText
        // has run.
        if (frequency.equalsIgnoreCase("one time") || frequency.equalsIgnoreCase("onetime")){
            mHolder.autopayIcon.setVisibility(View.GONE);
        } else {
            mHolder.autopayIcon.setVisibility(View.VISIBLE);
        }

        if(invoiceIds.size()>=0)
        {
            // The invoice link is shown only when this position's entry is non-null and non-empty;
            // otherwise it is hidden, which also resets a recycled row.
            if(invoiceIds.get(position)!=null && invoiceIds.get(position).length()>0)
            {
                String invoiceId = (String)invoiceIds.get(position);
                mHolder.viewInvoiceText.setVisibility(View.VISIBLE);
            }
            else
            {
                mHolder.viewInvoiceText.setVisibility(View.GONE);
            }
        }
        else
        {
            mHolder.viewInvoiceText.setVisibility(View.GONE);
        }


        String amount = amounts.get(position);
        // The rupee sign is prefixed to the stored amount as is, with no number formatting, so
        // "250.00" shows as ₹250.00.
        mHolder.amountText.setText("\u20b9" + amount);


        // Three known verbs, matched in any case, are shown in past tense, so "revoke" shows
        // REVOKED. Any other non-empty value is shown as given, and a null list, null entry or
        // empty entry shows CREATED.
        if(actions!=null && actions.get(position)!=null && actions.get(position).length()>0) {
            String action = actions.get(position);
            if (action.equalsIgnoreCase("CREATE")) {
                mHolder.txnTypeText.setText("CREATED");
            }
            else if (action.equalsIgnoreCase("REVOKE")) {
                mHolder.txnTypeText.setText("REVOKED");
            }
            else if (action.equalsIgnoreCase("EXECUTE")) {
                mHolder.txnTypeText.setText("EXECUTED");
            }
            else {
                mHolder.txnTypeText.setText(action);
            }
        }
        else {
            mHolder.txnTypeText.setText("CREATED");
        }

        String payerName = payerNames.get(position);
        String payeeName = payeeNames.get(position);
        /*
         * Setting Date Time here
         */
        if(dateTimes != null && !TextUtils.isEmpty(dateTimes.get(position))){
            String dateTime = dateTimes.get(position);
            mHolder.dateTimeLayout.setVisibility(View.VISIBLE);
            mHolder.dateTimeText.setText(dateTime);
        } else {
            mHolder.dateTimeLayout.setVisibility(View.GONE);
        }
        // A PAYER row and a PAYEE row present the same resolved role in opposite directions. When
        // resolveRole returns "", the row is shown as when no role is given.
        if((roles != null) && !TextUtils.isEmpty(roles.get(position)) && roles.get(position).equalsIgnoreCase("PAYER") ){
            // Only a non-empty role equal to PAYER or PAYEE in any case reaches resolveRole, and
            // then both VPA lists are read at this position, so they must be non-null. For
            // example, role PAYER with the user's number in the payer VPA resolves to "payee",
            // giving the received_from label, the collect icon, the payee name first and the payer
            // name after the to label.
            String selectedRole = resolveRole(payerVpas.get(position), payeeVpas.get(position));
            if (selectedRole.equalsIgnoreCase("payer")){
                mHolder.sentToLabel.setText(context.getString(R.string.sentto));
                mHolder.logoImage.setImageResource(R.drawable.payicon_white_copy);
                mHolder.payeeVpaText.setText(payerName);
                mHolder.vpaText.setText(context.getString(R.string.from));
                mHolder.refIdText.setText(payeeName);
            } else if (selectedRole.equalsIgnoreCase("payee")){
                mHolder.sentToLabel.setText(context.getString(R.string.received_from));
                mHolder.logoImage.setImageResource(R.drawable.collecticon_white_copy);
                mHolder.payeeVpaText.setText(payeeName);
                mHolder.vpaText.setText(context.getString(R.string.to));
                mHolder.refIdText.setText(payerName);
            } else {
                // unresolved: shown as when no role is given
                showWithoutRole(mHolder, payerName, payeeName);
            }
        } else if ((roles != null) && !TextUtils.isEmpty(roles.get(position)) && roles.get(position).equalsIgnoreCase("PAYEE") ){
            // Mirrors the PAYER block: here "payer" gets the received_from presentation and
            // "payee" gets the sentto presentation.
            String selectedRole = resolveRole(payerVpas.get(position), payeeVpas.get(position));
            if (selectedRole.equalsIgnoreCase("payer")){
                mHolder.sentToLabel.setText(context.getString(R.string.received_from));
                mHolder.logoImage.setImageResource(R.drawable.collecticon_white_copy);
                mHolder.payeeVpaText.setText(payeeName);
                mHolder.vpaText.setText(context.getString(R.string.to));
                mHolder.refIdText.setText(payerName);
            } else if (selectedRole.equalsIgnoreCase("payee")){
                mHolder.sentToLabel.setText(context.getString(R.string.sentto));
                mHolder.logoImage.setImageResource(R.drawable.payicon_white_copy);
                mHolder.payeeVpaText.setText(payerName);
                mHolder.vpaText.setText(context.getString(R.string.from));
                mHolder.refIdText.setText(payeeName);

            } else {
                // unresolved: shown as when no role is given
                showWithoutRole(mHolder, payerName, payeeName);
            }
        } else {
            showWithoutRole(mHolder, payerName, payeeName);
        }

        // TextUtils.isEmpty is true for null, so a null or empty entry hides the reference number;
        // the list itself must be non-null.
        if(!TextUtils.isEmpty(refNos.get(position))&&refNos.get(position)!=null)
        {
            mHolder.refNoText.setText(refNos.get(position));
            mHolder.refNoText.setVisibility(View.VISIBLE);
        }
        else{
            mHolder.refNoText.setVisibility(View.GONE);
        }


        // An empty or null entry hides the whole mRefNoLayout, not just its text, so no label is
        // left without a value.
        if(!TextUtils.isEmpty(mRefNos.get(position))&&mRefNos.get(position)!=null)
        {
            mHolder.mRefNoText.setText(mRefNos.get(position));
            mHolder.mRefNoLayout.setVisibility(View.VISIBLE);
        }
        else{
            mHolder.mRefNoLayout.setVisibility(View.GONE);
        }


        // Status names are matched exactly and case-sensitively to a code, and each code sets a
        // colored circle: green for Success, gray for Expired, red for Failure and Declined,
        // yellow for Deferred, blue for In-Progress. For an unrecognised name res stays -1, so the
        // background is not set and keeps whatever the view had.
        if (statuses != null && statuses.size() > 0){
            String statusString = statuses.get(position);
            // Needed because a switch on a null String throws NullPointerException.
            if (statusString != null) {
                int res = -1;
                switch (statusString){
                    case "Success"  : res=0; break;
                    case "Failure"  : res=2; break;
                    case "Deferred" : res=4; break;
                    case "Declined" : res=3; break;
                    case "Expired"  : res=1; break;
                    case "In-Progress" : res=5; break;
                }
                switch (res){
                    case 0: {
                        mHolder.txnStatusLayout.setBackground(context.getResources().getDrawable(R.drawable.circle_green));
                        break;
                    }
                    case 1: {
                        mHolder.txnStatusLayout.setBackground(context.getResources().getDrawable(R.drawable.circle_gray));
                        break;
                    }
                    case 2: {
                        mHolder.txnStatusLayout.setBackground(context.getResources().getDrawable(R.drawable.circle_red));
                        break;
                    }
                    case 3: {
                        mHolder.txnStatusLayout.setBackground(context.getResources().getDrawable(R.drawable.circle_red));
                        break;
                    }
                    case 4: {
                        mHolder.txnStatusLayout.setBackground(context.getResources().getDrawable(R.drawable.circle_yellow));
                        break;
                    }
                    case 5: {
                        mHolder.txnStatusLayout.setBackground(context.getResources().getDrawable(R.drawable.circle_blue));
                        break;
                    }
                }
            }
        }
    }

    /** A row with no role, or one resolveRole can't resolve: outgoing, with an empty label. */
    private void showWithoutRole(MandateViewHolder mHolder, String payerName, String payeeName) {
        // Setting the label to empty matters on a recycled view, which may still show a label from
        // an earlier bind.
        mHolder.sentToLabel.setText("");
        mHolder.logoImage.setImageResource(R.drawable.payicon_white_copy);
        mHolder.payeeVpaText.setText(payerName);
        mHolder.vpaText.setText(context.getString(R.string.from));
        mHolder.refIdText.setText(payeeName);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                            int viewType) {
        LayoutInflater lf = LayoutInflater.from(context);
        // The parent is passed so the layout params in the XML are applied, and attachToRoot is
        // false because RecyclerView attaches the row itself.
        View v = lf.inflate(R.layout.activemandatelist, parent, false);
        return new MandateViewHolder(v);
    }

    /**
     * An inner class that reads the enclosing adapter's context, so it can be created only through
     * an adapter instance; each view lookup happens once here, not on every bind.
     */
    public final class MandateViewHolder extends RecyclerView.ViewHolder {
        TextView mandateName;
        TextView payeeVpaText;
        TextView amountText;
        TextView frequencyText;
        TextView refIdText;
        TextView sentToLabel;
        TextView refNoText;
        TextView mRefNoText;
        LinearLayout txnStatusLayout;
        TextView txnTypeText;
        TextView vpaText;
        AppCompatImageView logoImage;
        UnderlineTextView viewInvoiceText;
        LinearLayout wholeLayout;
        TextView dateTimeText;
        LinearLayout dateTimeLayout;
        LinearLayout mRefNoLayout;
        ImageView autopayIcon;


        MandateViewHolder(View v) {
            super(v);
            Context viewContext = context;
            sentToLabel = v.findViewById(R.id.textview_sentto);
            payeeVpaText = v.findViewById(R.id.payeevpa);
            mandateName = v.findViewById(R.id.txtmandatename);
            amountText =v.findViewById(R.id.textview_txnamount);
            frequencyText=v.findViewById(R.id.frequency);
            refIdText=v.findViewById(R.id.txnrefid);
            refNoText=v.findViewById(R.id.refNoValTxt);
            mRefNoText=v.findViewById(R.id.mRefNoValTxt);
            mRefNoLayout=v.findViewById(R.id.mRefNoLnr);
            LinearLayout noOfDebtLayout = v.findViewById(R.id.noOfDebtLnr);
            LinearLayout remainingDebtLayout = v.findViewById(R.id.remngDebtLnr);
            LinearLayout totalAmountLayout = v.findViewById(R.id.totAmtLnr);
            txnStatusLayout=v.findViewById(R.id.linear_txnstatus);
            txnTypeText=v.findViewById(R.id.mandatetxntype);
            TextView txnText = v.findViewById(R.id.txnTxt);
            vpaText=v.findViewById(R.id.vpaTxt);
            logoImage=v.findViewById(R.id.imageView_txn_logo);
            viewInvoiceText=v.findViewById(R.id.viewInvoiceTxt);
            wholeLayout=v.findViewById(R.id.wholeLnr);
            dateTimeText=v.findViewById(R.id.txndateTime);
            dateTimeLayout=v.findViewById(R.id.dateTimeLnr);
            TextView noOfDebtText = v.findViewById(R.id.noOfDebts);
            TextView remainingDebtText = v.findViewById(R.id.remngdebts);
            TextView totalAmountText = v.findViewById(R.id.totAmt);
            autopayIcon = v.findViewById(R.id.upi_autopay_iv);
        }
    }
    /**
     * Both interfaces declare no methods; within this class they serve only as the types of the
     * two static fields set by setListeners.
     */
    public interface MandateActionCallback {

    }
    public interface MandateSelectionCallback {}
}
