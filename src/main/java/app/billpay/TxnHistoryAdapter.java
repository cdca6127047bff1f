/*
 * Lists transaction-history rows from a JSON array. onBindViewHolder attaches the row and invoice
 * click listeners first, reads the mobile numbers and payer name with per-field fallbacks, and
 * hands the required fields to bindTransaction. bindTransaction compares them with the number from
 * AppUtils2.getMobileNo to pick the user's role, then sets the icon, label and counterpart name.
 * Binding then styles the status and fills the date, amount, reference and invoice link. The click
 * handlers are static, shared by every instance and set through setListeners.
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

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.R;
import com.vellanix.utility.UnderlineTextView;

import app.util.AppTypefaces;
import app.util.AppUtils2;


import org.json.JSONArray;
import org.json.JSONObject;

public final class TxnHistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so the handlers from the last setListeners call serve every TxnHistoryAdapter
     * instance. The invoice click casts this one to TxnHistoryFragment.
     */
    static TxnActionHandler actionHandler;
    static TxnStatusListener statusListener;
    Context context;
    JSONArray items;

    /**
     * Sets the row's icon, label and counterpart name from the transaction type and the user's
     * role. payerMobile and payeeMobile must not be null, since their length is read first; the
     * caller passes "" when they are absent.
     */
    private void bindTransaction(String txnType, TxnViewHolder viewHolder, String payerVpa, String payeeVpa, String payeeMobile, String payerMobile, String payerName, String payeeName) {
        // The user's own number, compared case-insensitively against the trimmed payer and payee
        // numbers below.
        String mobileNo = AppUtils2.getMobileNo(context);
        // Longer numbers carry a country-code prefix; keep the ten digits after it
        if (payerMobile.length() > 10 && !TextUtils.isEmpty(payerMobile)) {
            // A longer value normally has 13 characters: "+919876543210" becomes "9876543210". A
            // length of 11 or 12 keeps its last ten characters.
            payerMobile = payerMobile.substring(Math.min(3, payerMobile.length() - 10), Math.min(3, payerMobile.length() - 10) + 10);
        }
        if (payeeMobile.length() > 10 && !TextUtils.isEmpty(payeeMobile)) {
            payeeMobile = payeeMobile.substring(Math.min(3, payeeMobile.length() - 10), Math.min(3, payeeMobile.length() - 10) + 10);
        }
        // Whether the current user is the payer or the payee of this transaction
        String role;
        // Trace of the role choice. If the own number matches payeeMobile, the role is "payee".
        // Otherwise a match with payerMobile, or an empty payerMobile, gives "payer". Otherwise a
        // non-empty payeeMobile gives "", and only an empty payeeMobile leaves "payee". For
        // example, own number A, payee B and payer C, all different, give "", and then no icon,
        // label or name is set for that row.
        if (!mobileNo.equalsIgnoreCase(payeeMobile)) {
            if (mobileNo.equalsIgnoreCase(payerMobile) || !mobileNo.equalsIgnoreCase(payeeMobile) && TextUtils.isEmpty(payerMobile)) {
                role = "payer";
            } else if (mobileNo.equalsIgnoreCase(payerMobile) || !TextUtils.isEmpty(payeeMobile)) {
                role = "";
            } else {
                role = "payee";
            }
        } else {
            role = "payee";
        }
        // A null txnType skips the icon, label and counterpart name entirely.
        if (txnType != null) {
            // ConfirmCollectMoney and the collect types (CollectMoney, CREDIT, COLLECT, CM) map
            // the same way: a payee gets the collect icon with request_to, and a payer gets the
            // pay icon with request_from.
            if (txnType.equalsIgnoreCase("ConfirmCollectMoney")) {
                if (TextUtils.isEmpty(role) || !role.equalsIgnoreCase("payee")) {
                    if (!TextUtils.isEmpty(role) && role.equalsIgnoreCase("payer")) {
                        viewHolder.logoView.setImageResource(R.drawable.payicon_white_copy);
                        viewHolder.sentToView.setText(context.getString(R.string.request_from));
                    }
                } else {
                    viewHolder.logoView.setImageResource(R.drawable.collecticon_white_copy);
                    viewHolder.sentToView.setText(context.getString(R.string.request_to));
                }
            } else if (txnType.equalsIgnoreCase("CollectMoney") || txnType.equalsIgnoreCase("CREDIT") || txnType.equalsIgnoreCase("COLLECT") || txnType.equalsIgnoreCase("CM")) {
                if (!TextUtils.isEmpty(role) && role.equalsIgnoreCase("payee")) {
                    viewHolder.logoView.setImageResource(R.drawable.collecticon_white_copy);
                    viewHolder.sentToView.setText(context.getString(R.string.request_to));
                } else if (!TextUtils.isEmpty(role) && role.equalsIgnoreCase("payer")) {
                    viewHolder.logoView.setImageResource(R.drawable.payicon_white_copy);
                    viewHolder.sentToView.setText(context.getString(R.string.request_from));
                }
            } else if (txnType.equalsIgnoreCase("SendMoney") || txnType.equalsIgnoreCase("DEBIT") || txnType.equalsIgnoreCase("PAY") || txnType.equalsIgnoreCase("SM")) {
                if (!TextUtils.isEmpty(role) && role.equalsIgnoreCase("payee")) {
                    viewHolder.sentToView.setText(context.getString(R.string.sent_from));
                    if (payeeVpa.equalsIgnoreCase("bbps@postbank")) {
                        viewHolder.logoView.setImageResource(R.drawable.billpay_failure);
                    } else {
                        viewHolder.logoView.setImageResource(R.drawable.collecticon_white);
                    }
                } else if (!TextUtils.isEmpty(role) && role.equalsIgnoreCase("payer")) {
                    if (payeeVpa.equalsIgnoreCase("bbps@postbank")) {
                        viewHolder.sentToView.setText(context.getString(R.string.billpaid));
                        viewHolder.logoView.setImageResource(R.drawable.billpay_success);
                    } else {
                        viewHolder.logoView.setImageResource(R.drawable.payicon_white_copy);
                        viewHolder.sentToView.setText(context.getString(R.string.sentto));
                    }
                }
            }
            // The counterpart is shown by name, falling back to its VPA when the name is empty. A
            // payer sees the payee, a payee sees the payer, and an empty role sets nothing.
            if (role.equalsIgnoreCase("payer")) {
                if (payeeName == null || payeeName.length() <= 0) {
                    viewHolder.vpaView.setText(payeeVpa);
                } else {
                    viewHolder.vpaView.setText(payeeName);
                }
            } else if (role.equalsIgnoreCase("payee")) {
                if (payerName == null || payerName.length() <= 0) {
                    viewHolder.vpaView.setText(payerVpa);
                } else {
                    viewHolder.vpaView.setText(payerName);
                }
            }
        }
    }

    public TxnHistoryAdapter(FragmentActivity activity, JSONArray itemArray) {
        context = activity;
        items = itemArray;
    }

    /**
     * Both handlers are replaced on every call, for all instances at once.
     */
    public static void setListeners(TxnStatusListener listener, TxnActionHandler listener2) {
        statusListener = listener;
        actionHandler = listener2;
    }

    @Override
    public final int getItemCount() {
        return items.length();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TxnViewHolder viewHolder = (TxnViewHolder) holder;
        try {
            // Listeners are set first, so a row that throws later still acts on its own position.
            viewHolder.firstRow.setOnClickListener(new BillerActionClickListener(position));
            viewHolder.invoiceView.setOnClickListener(new RowClickListenerD(position));
            String str = "";
            // getJSONObject throws when the entry is not an object, so a non-object entry skips
            // the whole row through the outer catch.
            if (items.getJSONObject(position) instanceof JSONObject) {
                String payeeMobile = "";
                // Each optional field has its own try, so a missing key only leaves its default:
                // "" for the mobile numbers and "-" for the payer name.
                try {
                    if (items.getJSONObject(position).getString("PayeeMobileNo") != null) {
                        payeeMobile = items.getJSONObject(position).getString("PayeeMobileNo");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                String payerMobile = "";
                try {
                    if (items.getJSONObject(position).getString("PayerMobileNo") != null) {
                        payerMobile = items.getJSONObject(position).getString("PayerMobileNo");
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                String payerName = "-";
                try {
                    if (items.getJSONObject(position).getString("payerName") != null) {
                        payerName = items.getJSONObject(position).getString("payerName");
                    } else {
                        payerName = str;
                    }
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
                // TxnType, PayerVirAddr, PayeeVirAddr and payeeName are required. If any is
                // missing, the exception skips status, date, amount and reference for this row.
                bindTransaction(items.getJSONObject(position).getString("TxnType"), viewHolder, items.getJSONObject(position).getString("PayerVirAddr"), items.getJSONObject(position).getString("PayeeVirAddr"), payeeMobile, payerMobile, payerName, items.getJSONObject(position).getString("payeeName"));
                boolean bInvoice = false;
                // A missing Status key throws out to the outer catch. The date, amount, reference
                // and invoice link then keep whatever the recycled view last showed.
                if (items.getJSONObject(position).getString("Status") != null) {
                    viewHolder.statusView.setText(items.getJSONObject(position).getString("Status"));
                    // Each known status gets its own text colour and circle background. Any other
                    // value shows "-" and leaves the colour and background unchanged.
                    switch (items.getJSONObject(position).getString("Status")) {
                        case "Deferred":
                            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.yello_defered_textcolor));
                            viewHolder.statusRow.setBackground(context.getResources().getDrawable(R.drawable.circle_yellow));
                            break;
                        case "Expired":
                            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.gray_expired_textcolor));
                            viewHolder.statusRow.setBackground(context.getResources().getDrawable(R.drawable.circle_gray));
                            break;
                        case "Failure":
                        case "Declined":
                            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.red));
                            viewHolder.statusRow.setBackground(context.getResources().getDrawable(R.drawable.circle_red));
                            break;
                        case "Success":
                            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.green));
                            viewHolder.statusRow.setBackground(context.getResources().getDrawable(R.drawable.circle_green));
                            break;
                        case "In-Progress":
                            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.blue_inprogress_textcolor));
                            viewHolder.statusRow.setBackground(context.getResources().getDrawable(R.drawable.circle_blue));
                            break;
                        default:
                            viewHolder.statusView.setText("-");
                            break;
                    }
                } else {
                    viewHolder.statusView.setText("-");
                }
                if (items.getJSONObject(position).getString("Txndatetime") != null) {
                    // Every hyphen becomes a slash, so a value written a-b-c shows as a/b/c.
                    viewHolder.dateView.setText(items.getJSONObject(position).getString("Txndatetime").replace("-", "/"));
                } else {
                    viewHolder.dateView.setText("-");
                }
                if (items.getJSONObject(position).getString("Amount") != null) {
                    // The amount is shown exactly as the entry's string, with no formatting.
                    viewHolder.amountView.setText(items.getJSONObject(position).getString("Amount"));
                } else {
                    viewHolder.amountView.setText("-");
                }
                if (items.getJSONObject(position).getString("TxnRefId") != null) {
                    viewHolder.refIdView.setVisibility(View.VISIBLE);
                    // The reference is shown after the refnum label and a space. A missing
                    // TxnRefId key throws before this, leaving the invoice link as the view last
                    // had it.
                    viewHolder.refIdView.setText(context.getString(R.string.refnum) + " " + items.getJSONObject(position).getString("TxnRefId"));
                } else {
                    viewHolder.refIdView.setVisibility(View.GONE);
                }
                // has() is checked first, so getString cannot throw here. The link shows only for
                // a present, non-empty invoiceURL.
                if (items.getJSONObject(position).has("invoiceURL") && !TextUtils.isEmpty(items.getJSONObject(position).getString("invoiceURL")) && items.getJSONObject(position).getString("invoiceURL") != null) {
                    bInvoice = true;
                }
                if (bInvoice) {
                    viewHolder.invoiceView.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.invoiceView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is one view type, so every row uses lay_txn_inflate_row.
        View mainView = LayoutInflater.from(context).inflate(R.layout.lay_txn_inflate_row, parent, false);
        return new TxnViewHolder(mainView);
    }

    public final class TxnViewHolder extends RecyclerView.ViewHolder {

        /**
         * Reads the adapter's context, so a holder exists only together with its adapter.
         */
        AppTypefaces fontHelper = new AppTypefaces(context);
        TextView statusView, dateView, amountView, sentToView, vpaView, refIdView;
        ImageView logoView;
        UnderlineTextView invoiceView;
        LinearLayout firstRow, statusRow;

        public TxnViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.imageView_txn_logo);
            statusView = itemView.findViewById(R.id.textview_txnstatus);
            dateView = itemView.findViewById(R.id.textview_txndatetime);
            amountView = itemView.findViewById(R.id.textview_txnamount);
            sentToView = itemView.findViewById(R.id.textview_sentto);
            vpaView = itemView.findViewById(R.id.textview_vpa);
            refIdView = itemView.findViewById(R.id.txnrefid);
            invoiceView = itemView.findViewById(R.id.viewInvoiceTxt);
            // The regular typeface goes on the six text views; the invoice view keeps its own.
            statusView.setTypeface(fontHelper.getRegularTypeface());
            dateView.setTypeface(fontHelper.getRegularTypeface());
            amountView.setTypeface(fontHelper.getRegularTypeface());
            sentToView.setTypeface(fontHelper.getRegularTypeface());
            vpaView.setTypeface(fontHelper.getRegularTypeface());
            refIdView.setTypeface(fontHelper.getRegularTypeface());
            firstRow = itemView.findViewById(R.id.linearfirst);
            statusRow = itemView.findViewById(R.id.linear_txnstatus);
        }
    }

    /**
     * Declares no methods. RowClickListenerD casts the stored handler to TxnHistoryFragment to
     * call openInvoice.
     */
    public interface TxnActionHandler {
    }

    /**
     * Declares no methods; it types the static statusListener field.
     */
    public interface TxnStatusListener {
    }
}
