/*
 * Shows UserProfile entries as biller category rows. The list the activity passes in is kept by
 * reference, so later changes appear once the adapter is notified. Rows up to position 6 bind the
 * profile's logo and title, and later rows switch to the more layout. Each bind wires both
 * layouts' click listeners with the bound position, and one static listener field is shared by all
 * instances.
 */
package app.billpay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.R;

import java.util.ArrayList;

import app.model.UserProfile;

/**
 * Biller category list; each row shows either a profile entry or a "more" entry.
 */
public final class OverviewBillCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Static, so setListener affects every instance of this adapter.
     */
    static BillerListener listener;
    ArrayList<UserProfile> billers;
    Context context;

    public OverviewBillCategoryAdapter(FragmentActivity activity, ArrayList<UserProfile> list) {
        this.context = activity;
        this.billers=list;
    }

    public static void setListener(BillerListener vpaListener) {
        listener = vpaListener;
    }

    public final class BillerViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView logoView;
        TextView nameView;
        LinearLayout moreLayout;
        LinearLayout profileLayout;
        public BillerViewHolder(View view) {
            super(view);
            logoView = (AppCompatImageView) view.findViewById(R.id.profileicon);
            nameView = (TextView) view.findViewById(R.id.billtv);
            moreLayout = (LinearLayout) view.findViewById(R.id.moreLnr);
            profileLayout = (LinearLayout) view.findViewById(R.id.profileLnr);
        }
    }

    @Override
    public int getItemCount() {
        return billers.size();
    }


    /**
     * Only BillerViewHolder is ever created, which is what lets onBindViewHolder cast every holder
     * to it; adding a view type would need its own holder check.
     */
    @Override
    public BillerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(context).inflate(R.layout.billpaymentslist, parent, false);
        return new BillerViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        BillerViewHolder viewHolder=(BillerViewHolder)holder;

        // Positions 0 to 6 show logo and title, every later position shows the more layout; with
        // 10 billers, three rows show "more".
        if(position>6){
            viewHolder.moreLayout.setVisibility(View.VISIBLE);
            viewHolder.profileLayout.setVisibility(View.GONE);
        }

        else{
            // Holders are recycled, so each branch sets both layouts' visibility; setting only one
            // would leave a row showing the state of its previous position.
            viewHolder.moreLayout.setVisibility(View.GONE);
            viewHolder.profileLayout.setVisibility(View.VISIBLE);
            // The logo source is the profile's suffix value.
            com.bumptech.glide.Glide.with(context).load(billers.get(position).getSuffix()).into(viewHolder.logoView);
            String text = billers.get(position).getTitle();
            viewHolder.nameView.setText(text);
        }

        // Both listeners are set whichever layout is visible; only the visible one can receive
        // taps.
        viewHolder.moreLayout.setOnClickListener(new OverviewClickListener(position));
        // The listeners capture the position at bind time, so a row moved without a rebind would
        // report its old position.
        viewHolder.profileLayout.setOnClickListener(new BillerClickListener(this, position));
    }

    /**
     * BillerListener has no methods; setListener only stores the reference.
     */
    public interface BillerListener {}
}
