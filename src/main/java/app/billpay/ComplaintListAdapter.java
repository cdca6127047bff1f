/*
 * Binds a JSONArray of complaint objects into lay_complaint_stat_list rows, one per array element.
 * Each field is read with optString, so a missing key shows as empty text. The response area is
 * shown only when the biller's response is non-empty.
 */
package app.billpay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * BBPS complaint history: one row per complaint (complaint id, transaction reference, date,
 * status, remarks and the biller's response).
 */
public final class ComplaintListAdapter extends RecyclerView.Adapter<ComplaintListAdapter.ViewHolder> {
    private final FragmentActivity context;
    private final JSONArray complaints;

    public ComplaintListAdapter(FragmentActivity context, JSONArray complaints) {
        this.context = context;
        // A null array becomes empty, so getItemCount returns 0 instead of throwing.
        this.complaints = complaints == null ? new JSONArray() : complaints;
    }

    @Override
    public int getItemCount() {
        return complaints.length();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.lay_complaint_stat_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A non-object or null element yields null, and the row is left untouched, keeping
        // whatever a recycled holder showed.
        JSONObject complaint = complaints.optJSONObject(position);
        if (complaint == null) return;
        holder.complaintId.setText(complaint.optString("complaintId"));
        holder.refId.setText(complaint.optString("txnRefNo"));
        holder.dateTime.setText(complaint.optString("complaintDate"));
        holder.status.setText(complaint.optString("complaintStatus"));
        holder.comments.setText(complaint.optString("complaintRemarks"));
        // optString gives "" for a missing key, which hides the response layout below.
        String response = complaint.optString("complaintResponse");
        holder.bankResponse.setText(response);
        // Visibility is set on both branches on every bind, so a recycled row never keeps another
        // row's response area.
        holder.bankResponseLayout.setVisibility(response.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Static, so holders keep no link to the adapter; views are looked up once per inflated row.
     */
    static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView complaintId, refId, dateTime, status, comments, bankResponse;
        final View bankResponseLayout;

        ViewHolder(View view) {
            super(view);
            complaintId = view.findViewById(R.id.textview_complaintid);
            refId = view.findViewById(R.id.textview_txnrefid);
            dateTime = view.findViewById(R.id.textview_txndatetime);
            status = view.findViewById(R.id.textview_txnstatus);
            comments = view.findViewById(R.id.comments);
            bankResponse = view.findViewById(R.id.responsefrombank);
            bankResponseLayout = view.findViewById(R.id.responsefrombank_lay);
        }
    }
}
