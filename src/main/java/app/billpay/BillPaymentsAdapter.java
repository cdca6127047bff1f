/*
 * Fills a RecyclerView with bill-payment categories, one row per entry of a JSON array.
 * onCreateViewHolder inflates each row, and BillViewHolder finds its logo, name and container
 * views once. onBindViewHolder then loads the entry's logo through Glide, sets its name, and
 * attaches a click listener that carries this adapter and the row's position.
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

import com.bumptech.glide.Glide;
import com.vellanix.ippbpsp.R;

import org.json.JSONArray;
import org.json.JSONException;

public final class BillPaymentsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    JSONArray items;
    String title, nameKey, logoUrl, tag, hint, label;

    public BillPaymentsAdapter(FragmentActivity activity, String billPayTitle, JSONArray itemArray) {
        context = activity;
        title = billPayTitle;
        items = itemArray;
    }

    @Override
    public final int getItemCount() {
        // The count comes straight from the array, so entries added to or removed from it show
        // only after the adapter is notified.
        return items.length();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        BillViewHolder viewHolder = (BillViewHolder) holder;
        // A missing categoryLogo throws before the name is set, so that row keeps whatever name
        // its recycled view last showed. The click listener below is still attached.
        try {
            Glide.with(context).load(items.getJSONObject(position).getString("categoryLogo")).into(viewHolder.logoView);
            viewHolder.nameView.setText(items.getJSONObject(position).getString("categoryName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        viewHolder.container.setOnClickListener(new CategoryClickListener(this, position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View billListView = LayoutInflater.from(context).inflate(R.layout.billpaymentslist, parent, false);
        return new BillViewHolder(billListView);
    }

    public final class BillViewHolder extends RecyclerView.ViewHolder {

        LinearLayout container;
        AppCompatImageView logoView;
        TextView nameView;

        public BillViewHolder(View itemView) {
            super(itemView);
            logoView = itemView.findViewById(R.id.profileicon);
            nameView = itemView.findViewById(R.id.billtv);
            container = itemView.findViewById(R.id.profileLnr);
        }
    }
}
