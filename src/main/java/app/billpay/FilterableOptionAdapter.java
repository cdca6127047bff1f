/*
 * Supplies biller-name rows to a list or dropdown and narrows them by a typed query. The full list
 * stays in billers, while filteredBillers backs getCount, getItem and both view methods. The
 * Filter builds its result on a worker thread, and publishResults swaps filteredBillers on the UI
 * thread before notifying observers. Until a filter first publishes, both fields point at the list
 * passed to the constructor, so an empty query brings back that same list object.
 */
package app.billpay;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.ippbpsp.R;

import app.util.AppTypefaces;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

/**
 * Text-only biller search adapter. Names use the regular typeface and the row's logo view is
 * hidden.
 */
@SuppressWarnings("ALL")
public class FilterableOptionAdapter extends ArrayAdapter<String> {

    /**
     * Fetched once in the constructor from the context's system service and reused by every
     * createView call.
     */
    LayoutInflater inflater;
    private Activity activity;
    private ArrayList<String> billers;
    /**
     * The shown code only ever replaces this reference, never adds to or removes from it, so the
     * list in billers is only read.
     */
    private ArrayList<String> filteredBillers;
    public FilterableOptionAdapter(FragmentActivity context, ArrayList<String> billers)
    {
        // The base adapter is given the same billers list; the count follows filteredBillers.
        super(context, R.layout.list_billerelection, billers);
        this.activity = context;
        this.billers=billers;
        this.filteredBillers=billers;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Inflates a fresh row on every call, and convertView is never reused.
     */
    public View createView(int position, ViewGroup parent)
    {
        View row;
        row = inflater.inflate(R.layout.list_billerelection, parent, false);
        TextView billerName = row.findViewById(R.id.billername);
        AppTypefaces fontHelper = new AppTypefaces(activity);
        billerName.setTypeface(fontHelper.getRegularTypeface());
        // The position must index filteredBillers, the list whose size getCount last reported to
        // the view.
        billerName.setText(filteredBillers.get(position));
        CircleImageView logoImage= row.findViewById(R.id.billerLogo);
        // GONE rather than INVISIBLE, so the hidden logo takes no space and the name fills the
        // row.
        logoImage.setVisibility(View.GONE);
        return row;
    }

    @Override
    public int getCount() {
        // Over ["City Gas", "Water Board"] with the query "gas", this returns 1, not the 2 entries
        // the base adapter was given.
        return filteredBillers.size();
    }

    @Override
    public String getItem(int position) {
        return filteredBillers.get(position);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Both the open dropdown and the closed view use createView, so the two look the same.
        return createView(position, parent);
    }
     @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return createView(position, parent);
    }

    @Override
    public Filter getFilter() {
        // An empty query selects the full list. Otherwise matching is a substring test that
        // ignores case, as the screens' own filters do: "gas" matches "City Gas".
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
               FilterResults filterResults = null;
                // Any exception, including one from a null query, makes performFiltering return
                // null.
                try {
                    filterResults=new FilterResults();
                    // A null query throws a NullPointerException here, which lands in the catch
                    // below.
                    String charString = charSequence.toString();
                    if (charString.isEmpty()) {
                        // The same billers reference is published, not a copy.
                        filterResults.values = billers;
                    } else {
                        ArrayList<String> filteredList = new ArrayList<>();
                        for (int i = 0; i < billers.size(); i++) {
                            // Both sides are lowercased with the default locale: the query "BOARD"
                            // becomes "board" and matches "Water Board".
                            if (billers.get(i).toLowerCase().contains(charString.toLowerCase())) {
                                    filteredList.add(billers.get(i).toString());
                            }
                        }
                        filterResults.values = filteredList;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
               // This runs on the UI thread after the worker-thread filtering. A null result keeps
               // the previous filteredBillers, but observers are still notified.
               if (filterResults!=null) {
                    // The unchecked cast holds because values is only ever billers or the new
                    // ArrayList built above.
                    filteredBillers = (ArrayList<String>) filterResults.values;
                }
                notifyDataSetChanged();
            }
        };
    }
}
