/*
 * Shows bank names with optional Base64-encoded logos in a RecyclerView and filters them by a
 * substring query. The adapter keeps the full name and image lists plus a filtered pair, which
 * starts as the same list references. Binding reads only the filtered pair. The filter and both
 * setters replace that pair and then call notifyDataSetChanged. A null image list hides every
 * logo.
 */
package app.billpay;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import android.app.Activity;
import androidx.recyclerview.widget.RecyclerView;

import com.vellanix.ippbpsp.R;

import java.util.ArrayList;
import java.util.HashMap;


import org.apache.commons.net.util.Base64;

import app.util.AppTypefaces;
import app.util.AppUtils2;

public final class BankListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

    /**
     * Full, unfiltered lists; images are matched to names by index.
     */
    ArrayList<String> names;
    ArrayList<String> images;
    /**
     * These initial empty lists are replaced in the constructor by the caller's lists.
     */
    ArrayList<String> filteredNames = new ArrayList<>();
    ArrayList<String> filteredImages = new ArrayList<>();
    Context context;

    /**
     * The caller's lists are stored by reference, not copied, so the filtered and full fields
     * share the same objects until a non-empty filter runs.
     */
    public BankListAdapter(Activity activity, ArrayList<String> names, ArrayList<String> images) {
        new ArrayList<>();
        new HashMap<>();
        this.context = activity;
        this.names = names;
        this.images = images;
        this.filteredNames = names;
        this.filteredImages = images;
    }

    /**
     * Each holder looks up its views once per inflated row and applies the regular typeface,
     * reading the adapter's context, which is why it is an inner class.
     */
    public final class BankViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView logoView;

        public BankViewHolder(View view) {
            super(view);
            nameView = (TextView) view.findViewById(R.id.bank_names);
            logoView = (ImageView) view.findViewById(R.id.bank_images);
            AppTypefaces typefaces = new AppTypefaces(context);
            nameView.setTypeface(typefaces.getRegularTypeface());
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from the filtered names; a non-null image list needs an entry for every name.
        return filteredNames.size();
    }


    @Override
    public BankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row resolve its layout params while
        // RecyclerView attaches the row itself.
        View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_bank_list,parent, false);
        return new BankViewHolder(inflatedView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position4) {
        BankViewHolder viewHolder=(BankViewHolder)holder;
        viewHolder.nameView.setText(filteredNames.get(position4));
        // This chooses between three cases: with no image list the logo is hidden; blank or "null"
        // text shows the placeholder drawable; any other text is decoded as Base64.
        if(filteredImages!=null){
            if(filteredImages.get(position4)!=null&&filteredImages.get(position4).length()>0&&!filteredImages.get(position4).equals(null)&&!filteredImages.get(position4).equals("null")&&!TextUtils.isEmpty(filteredImages.get(position4))){
                // Use when received in base 64
                viewHolder.logoView.setVisibility(View.VISIBLE);
                String byte64value = filteredImages.get(position4);
                // If BitmapFactory cannot parse the decoded bytes it returns null, and the
                // ImageView is then left with no image.
                byte[] imageAsBytes = Base64.decodeBase64(filteredImages.get(position4).getBytes());
                viewHolder.logoView.setImageBitmap(BitmapFactory.decodeByteArray(imageAsBytes, 0, imageAsBytes.length));
            } else {
                viewHolder.logoView.setImageResource(R.drawable.addbankimage);
            }
        } else {
            viewHolder.logoView.setVisibility(View.GONE);
        }
    }

    @Override
    public Filter getFilter() {
        // A new Filter is built on each call. Filter runs performFiltering on a worker thread and
        // publishResults on the UI thread.
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // An empty query restores the full lists by reference. Names are lowercased before
                // matching, as is the query, and images are collected in step with
                // names so their indexes stay paired.
                String string1 = charSequence.toString().toLowerCase();
                if (string1.isEmpty()) {
                    filteredNames = names;
                    filteredImages = images;
                } else {
                    ArrayList<String> arrayList = new ArrayList<>();
                    ArrayList<String> arrayList1 = new ArrayList<>();
                    // For example, with names ["State Bank", "Axis"] and the query "st", only
                    // index 0 matches, so the filtered names become ["State Bank"] with image 0.
                    for (int y = 0; y < BankListAdapter.this.names.size(); y++) {
                        if (names.get(y).toLowerCase().contains(string1)) {
                            arrayList.add(names.get(y));
                            if (images != null) arrayList1.add(images.get(y));
                        }
                    }
                    filteredNames = arrayList;
                    filteredImages = images == null ? null : arrayList1;
                }
                FilterResults filterResults = new FilterResults();
                // Both lists travel in one array, names first and images second, and
                // publishResults unpacks them in that order.
                filterResults.values = new Object[]{filteredNames, filteredImages};
                filterResults.count = filteredNames.size();
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // The casts depend on the array order set in performFiltering; values[1] may be
                // null when there is no image list.
                Object[] values = (Object[]) results.values;
                filteredNames = (ArrayList<String>) values[0];
                filteredImages = (ArrayList<String>) values[1];
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Only the names are replaced. The current full image list becomes the filtered images, so it
     * must still line up with the new names.
     */
    public void setNames(ArrayList<String> banks) {

        this.names = banks;
        this.filteredNames = banks;
        this.filteredImages = images;
        notifyDataSetChanged();
    }

    /**
     * This replaces both full lists and resets the filter so it shows them unfiltered.
     */
    public void setNamesAndImages(ArrayList<String> banks,ArrayList<String> imageList) {

        this.names = banks;
        this.images = imageList;
        this.filteredNames = banks;
        this.filteredImages = imageList;
        notifyDataSetChanged();
    }
}
