/*
 * Shows a list of complaint records in a RecyclerView, one row per entry in four parallel string
 * lists given to the constructor: complaint id, raised date, status and bank response.
 * onCreateViewHolder inflates the row layout, and the ViewHolder finds its text views and gives
 * them the regular typeface. onBindViewHolder then fills each view from the same index of every
 * list. Null entries show "-", and the status text is coloured by its value. The row count comes
 * from the complaint id list alone, so the other lists must be at least as long.
 */
package app.billpay;

import android.content.Context;
import android.support.v4.media.a_2;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.util.AppTypefaces;
import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

import java.util.ArrayList;


public final class ComplaintStatusAdapter extends RecyclerView.Adapter {
    AppTypefaces fontProvider;
    /**
     * The constructor replaces this list. Its size sets getItemCount, so indexes past the end of
     * any shorter list throw IndexOutOfBoundsException when a row is bound.
     */
    ArrayList<String> complaintIds = a_2.x();
    ArrayList<String> raisedDates = new ArrayList();
    ArrayList<String> statuses = new ArrayList();
    Context context;
    /**
     * Has no default value, so the constructor must supply it. Its entries appear in the
     * reference-id view, not in the hidden bank-response section.
     */
    ArrayList<String> bankResponses;

    public final class ViewHolder extends RecyclerView.ViewHolder {
        TextView bankResponseLabelView;
        TextView bankResponseView;
        TextView commentsLabelView;
        TextView commentsView;
        TextView complaintIdView;
        TextView dateTimeView;
        TextView refIdView;
        TextView statusView;
        TextView txnIdLabelView;
        TextView txnIdView;

        /**
         * Each new holder builds a fresh AppTypefaces from the adapter's context and stores it on
         * the adapter before using it. The adapter's context must therefore already be set.
         */
        public ViewHolder(View viewHolder) {
            super(viewHolder);
            ComplaintStatusAdapter.this.fontProvider = new AppTypefaces(ComplaintStatusAdapter.this.context);
            ImageView vwImg = (ImageView) viewHolder.findViewById(R.id.imageView_txn_logo);
            LinearLayout customFirstLlay = (LinearLayout) viewHolder.findViewById(R.id.linearfirst);
            LinearLayout customSecondLlay = (LinearLayout) viewHolder.findViewById(R.id.linearsecond);
            LinearLayout rspFromBankLay = (LinearLayout) viewHolder.findViewById(R.id.responsefrombank_lay);
            // The bank-response section starts hidden, and onBindViewHolder never changes its
            // visibility.
            rspFromBankLay.setVisibility(View.GONE);
            this.refIdView = (TextView) viewHolder.findViewById(R.id.textview_txnrefid);
            this.txnIdView = (TextView) viewHolder.findViewById(R.id.textview_txnid);
            this.dateTimeView = (TextView) viewHolder.findViewById(R.id.textview_txndatetime);
            this.statusView = (TextView) viewHolder.findViewById(R.id.textview_txnstatus);
            this.commentsView = (TextView) viewHolder.findViewById(R.id.comments);
            this.bankResponseView = (TextView) viewHolder.findViewById(R.id.responsefrombank);
            this.txnIdLabelView = (TextView) viewHolder.findViewById(R.id.textview_txnid_label);
            this.commentsLabelView = (TextView) viewHolder.findViewById(R.id.comments_label);
            this.bankResponseLabelView = (TextView) viewHolder.findViewById(R.id.responsefrombank_label);
            this.complaintIdView = (TextView) viewHolder.findViewById(R.id.textview_complaintid);
            this.txnIdLabelView.setTypeface(ComplaintStatusAdapter.this.fontProvider.getRegularTypeface());
            this.txnIdView.setTypeface(ComplaintStatusAdapter.this.fontProvider.getRegularTypeface());
            this.refIdView.setTypeface(ComplaintStatusAdapter.this.fontProvider.getRegularTypeface());
            this.dateTimeView.setTypeface(ComplaintStatusAdapter.this.fontProvider.getRegularTypeface());
            this.statusView.setTypeface(ComplaintStatusAdapter.this.fontProvider.getRegularTypeface());
            this.commentsLabelView.setTypeface(ComplaintStatusAdapter.this.fontProvider.getRegularTypeface());
            this.commentsView.setTypeface(ComplaintStatusAdapter.this.fontProvider.getRegularTypeface());
            this.bankResponseLabelView.setTypeface(ComplaintStatusAdapter.this.fontProvider.getRegularTypeface());
            this.bankResponseView.setTypeface(ComplaintStatusAdapter.this.fontProvider.getRegularTypeface());
            this.complaintIdView.setTypeface(ComplaintStatusAdapter.this.fontProvider.getRegularTypeface());
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns this ViewHolder type.
        ViewHolder viewHolder = (ViewHolder) holder;
        String complaintId = this.complaintIds.get(position);
        // Unused read of the shared trust manager
        // A null entry in any list shows "-" rather than a label with no value after it. The lists
        // themselves must not be null.
        if (this.complaintIds.get(position) != null) {
            TextView complaintIdView = viewHolder.complaintIdView;
            a_2.A(a_2.u("Complaint ID: "), this.complaintIds.get(position), complaintIdView);
        } else {
            viewHolder.complaintIdView.setText("-");
        }
        // The bank response is written to the reference-id view as is, with no label in front.
        if (this.bankResponses.get(position) != null) {
            viewHolder.refIdView.setText(this.bankResponses.get(position));
        } else {
            viewHolder.refIdView.setText("-");
        }
        if (this.raisedDates.get(position) != null) {
            TextView dateTimeView = viewHolder.dateTimeView;
            a_2.A(a_2.u("Raised On: "), this.raisedDates.get(position), dateTimeView);
        } else {
            viewHolder.dateTimeView.setText("-");
        }
        if (this.statuses.get(position) != null) {
            viewHolder.statusView.setText(this.statuses.get(position));
            TextView statusView;
            // Matching ignores case, so "open" and "Open" both turn green. A status other than the
            // three checked here shows its own text and gets no colour set in this method.
            if (this.statuses.get(position).equalsIgnoreCase("OPEN")) {
                statusView = viewHolder.statusView;
                statusView.setTextColor(this.context.getResources().getColor(R.color.green));
            } else if (this.statuses.get(position).equalsIgnoreCase("CLOSE")) {
                // This overwrites the text set just above, so a "close" entry is shown as CLOSED
                // in the accent colour.
                viewHolder.statusView.setText("CLOSED");
                statusView = viewHolder.statusView;
                statusView.setTextColor(this.context.getResources().getColor(R.color.colorAccent));
            } else if (this.statuses.get(position).equalsIgnoreCase("IN-PROGRESS")) {
                statusView = viewHolder.statusView;
                statusView.setTextColor(this.context.getResources().getColor(R.color.blue_inprogress_textcolor));
            }
        } else {
            viewHolder.statusView.setText("-");
        }
    }

    @Override
    public final int getItemCount() {
        return this.complaintIds.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row use the parent's layout params
        // while RecyclerView attaches the view itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.lay_complaint_stat_list, parent, false);
        // Unused read of the shared trust manager
        return new ViewHolder(view);
    }

    public ComplaintStatusAdapter(FragmentActivity fragmentActivity, ArrayList<String> complaintIds, ArrayList<String> complaintDates, ArrayList<String> complaintStatus, ArrayList<String> complaintResponse) {
        new ArrayList();
        new ArrayList();
        // The four lists are kept by reference, not copied, and are read by the same index. Entry
        // i of every list describes row i, so they must stay aligned.
        this.context = fragmentActivity;
        this.complaintIds = complaintIds;
        this.raisedDates = complaintDates;
        this.statuses = complaintStatus;
        this.bankResponses = complaintResponse;
    }
}
