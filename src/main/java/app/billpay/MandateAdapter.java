/*
 * Lists mandates from a JSON array and lets the user execute or revoke one, or expand a row to see
 * its UMN and remarks. Binding registers this adapter as the static AppUtils.statusListener, so
 * the status from the location check arrives at onStatus, which opens the confirmation dialog for
 * that row. The action field decides between execute and revoke. After the user confirms, the
 * position goes to MandateActions, which shares the same mandates array, so positions line up.
 */
package app.billpay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.R;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AppUtils;
import app.util.AppUtils2;

/**
 * Mandates the user may claim as payee (Claim mandate tab): each row offers execute and revoke.
 * Either goes through the location check (MandateExecuteListener / MandateRevokeListener), whose
 * status comes back here, then a confirmation dialog, then MandateActions.
 */
public final class MandateAdapter extends RecyclerView.Adapter<MandateAdapter.Holder> implements AppUtils.StatusListener {
    final Context context;
    /**
     * Only "execute" selects execute; any other value, including null, selects revoke in both the
     * dialog text and the request.
     */
    String action;
    private final JSONArray mandates;
    /**
     * Built over the same array reference, so a position here names the same row in
     * MandateActions.
     */
    private final MandateActions actions;
    /**
     * -1 means no row is expanded; at most one row shows its details at a time.
     */
    private int expanded = -1;

    public MandateAdapter(Context context, JSONArray mandates) {
        this.context = context;
        this.mandates = mandates;
        this.actions = new MandateActions(context, mandates);
    }

    static final class Holder extends RecyclerView.ViewHolder {
        /**
         * MandateDetailFragment also uses this holder with the same row layout.
         */
        final TextView name, parties, amount, validity, details, primary, secondary;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.row_name);
            parties = view.findViewById(R.id.row_parties);
            amount = view.findViewById(R.id.row_amount);
            validity = view.findViewById(R.id.row_validity);
            details = view.findViewById(R.id.row_details);
            primary = view.findViewById(R.id.btn_primary);
            secondary = view.findViewById(R.id.btn_secondary);
        }
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the adapter's own context rather than the parent's.
        return new Holder(LayoutInflater.from(context).inflate(R.layout.mandaterow, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // Every bind overwrites the static listener, so status callbacks reach the adapter that
        // bound a row last.
        AppUtils.statusListener = this;
        JSONObject row = mandates.optJSONObject(position);
        holder.name.setText(row.optString("PayeeMandateName"));
        holder.parties.setText(row.optString("PayerName") + " (" + row.optString("payer_addr") + ")");
        holder.amount.setText(context.getString(R.string.balancesym) + " " + row.optString("MandateAmount") + " " + row.optString("FrequencyPattern"));
        holder.validity.setText(row.optString("ValidityStart") + " - " + row.optString("ValidityEnd"));
        holder.details.setText("UMN " + row.optString("PayeeUMN") + "\n" + row.optString("Remarks"));
        // Only the expanded position shows its details; every other row has them hidden when
        // bound.
        holder.details.setVisibility(position == expanded ? View.VISIBLE : View.GONE);
        holder.primary.setText(context.getString(R.string.mnd_execute));
        holder.secondary.setText(context.getString(R.string.mnd_revoke));
        // New listeners on each bind carry the current position, so a recycled holder acts on the
        // row it now shows.
        holder.primary.setOnClickListener(new MandateExecuteListener(this, position));
        holder.secondary.setOnClickListener(new MandateRevokeListener(this, position));
        holder.itemView.setOnClickListener(new ListItemClickListener(this, position, 0));
        // The details get their own listener, so a tap on them is handled apart from a tap on the
        // rest of the row.
        holder.details.setOnClickListener(new ListItemClickListener(this, position, 1));
    }

    @Override
    public int getItemCount() {
        return mandates.length();
    }

    /**
     * The location step passed for the row (code): confirm the chosen action.
     */
    @Override
    public void onStatus(int code, String message) {
        // The code is taken as a row index: -1 or any value from mandates.length() upward opens
        // nothing.
        if (code < 0 || code >= mandates.length()) {
            return;
        }
        // The message follows the chosen action: the execute confirmation when action is
        // "execute", the revoke one otherwise.
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.mandate_confirm_dialog);
        ((TextView) dialog.findViewById(R.id.dialog_message)).setText(context.getString(
                "execute".equals(action) ? R.string.mnd_confirmexecute : R.string.mnd_confirmrevoke));
        dialog.findViewById(R.id.yes_btn).setOnClickListener(new DialogClickListener(this, dialog, context, code, 0));
        dialog.findViewById(R.id.no_btn).setOnClickListener(new DialogClickListener(this, dialog, context, code, 1));
        dialog.show();
    }

    static void onDialogPrimaryClick(MandateAdapter a, Dialog dialog, Context context, int position) {
        dialog.dismiss();
        // A stale timestamp sends the user to log in instead of sending the request.
        if (AppUtils2.isTimestampStale5Min(context)) {
            AppUtils2.showLoginRedirectDialog(context, context.getString(R.string.sessiontimeout));
        } else if ("execute".equals(a.action)) {
            MandateActions.performAction(a.actions, position);
        } else {
            MandateActions.performSecondaryAction(a.actions, position);
        }
    }

    static void onDialogSecondaryClick(MandateAdapter a, Dialog dialog, Context context, int position) {
        dialog.dismiss();
        // Cancelling clears the chosen action, and no request is sent.
        a.action = null;
    }

    /**
     * A row tap shows or hides its details.
     */
    static void onItemClick(MandateAdapter a, int position) {
        int previous = a.expanded;
        // With expanded 2, tapping row 2 sets -1 and closes it; tapping row 5 sets 5 and refreshes
        // rows 5 and 2.
        a.expanded = previous == position ? -1 : position;
        a.notifyItemChanged(position);
        // The previous row is redrawn so its details collapse; there is nothing to redraw when
        // nothing was open or the same row was tapped.
        if (previous >= 0 && previous != position) {
            a.notifyItemChanged(previous);
        }
    }

    /**
     * The details open the mandate's invoice, when it has one.
     */
    static void onItemActionClick(MandateAdapter a, int position) {
        String url = a.mandates.optJSONObject(position).optString("invoiceURL");
        // Only values starting with "http" (so "https" too) open a viewer; an empty or missing
        // invoiceURL shows a snackbar.
        if (url.startsWith("http")) {
            a.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } else {
            AppUtils2.showSnackbar(a.context, a.context.getString(R.string.mnd_noinvoice));
        }
    }
}
