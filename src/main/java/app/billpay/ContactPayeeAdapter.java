/*
 * An ArrayAdapter of payee rows. Each row shows a nickname, and either its first letter with a
 * plain address and an invite prompt, or a bank logo with a virtual address. Three parallel lists
 * are held by reference and read at the row position; the virtual-address list backs the adapter
 * and so sets the count. getView and getDropDownView both build rows through inflateRow. The
 * filter runs substring matching over the addresses and stores the matches in filteredItems before
 * notifying the list.
 */
package app.billpay;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import com.vellanix.ippbpsp.R;

import java.util.ArrayList;


import app.util.AppTypefaces;
import app.util.AppUtils2;

// Inflates R.layout.list_payee rows; the filter matches addresses containing the typed text.
public final class ContactPayeeAdapter extends ArrayAdapter<String> {

    /**
     * Fetched once in the constructor; "layout_inflater" is the value of
     * Context.LAYOUT_INFLATER_SERVICE.
     */
    LayoutInflater inflater;
    Activity activity;
    /**
     * Parallel to virtualAddresses and read at the same index; a null list hides the nickname
     * parts of every row.
     */
    private ArrayList<String> nicknames;
    private ArrayList<String> addresses;
    private ArrayList<String> virtualAddresses;
    /**
     * Each filter run replaces this list rather than adding to it.
     */
    ArrayList<String> filteredItems = new ArrayList();

    /**
     * ArrayAdapter is backed by arrayList2, so the row count is the virtual address list size.
     * addresses and nicknames are read at the same position and must be at least as long.
     */
    public ContactPayeeAdapter(FragmentActivity fragmentActivity, int i, ArrayList arrayList, ArrayList arrayList2, ArrayList arrayList3) {
        super(fragmentActivity, i, arrayList2);
        new ArrayList();
        new ArrayList();
        // Kept for the window flag, typefaces and drawables that every row build uses.
        this.activity = fragmentActivity;
        this.addresses = arrayList;
        this.virtualAddresses = arrayList2;
        this.nicknames = arrayList3;
        this.inflater = (LayoutInflater) fragmentActivity.getSystemService("layout_inflater");
    }

    /**
     * A fresh row is inflated on every call, and convertView is never reused.
     */
    public final View inflateRow(int i, ViewGroup viewGroup) {
        // Inflated against the parent so it gets fitting layout params, but with attachToRoot
        // false because the list attaches the row itself.
        View inflate = this.inflater.inflate(R.layout.list_payee, viewGroup, false);
        // 8192 is WindowManager.LayoutParams.FLAG_SECURE. It is set on the whole activity window,
        // keeping its content out of screenshots and non-secure displays.
        activity.getWindow().setFlags(8192, 8192);
        // A new AppTypefaces is made for each row built.
        AppTypefaces appTypefaces = new AppTypefaces(activity);
        AppCompatImageView appCompatImageView = (AppCompatImageView) inflate.findViewById(R.id.bank_logo);
        TextView textView = (TextView) inflate.findViewById(R.id.nametext);
        TextView textView2 = (TextView) inflate.findViewById(R.id.nicname);
        TextView textView3 = (TextView) inflate.findViewById(R.id.virtaddr);
        TextView textView4 = (TextView) inflate.findViewById(R.id.invitetxt);
        textView.setTypeface(appTypefaces.getSecondaryTypeface());
        textView4.setTypeface(appTypefaces.getSecondaryTypeface());
        textView3.setTypeface(appTypefaces.getSecondaryTypeface());
        textView2.setTypeface(appTypefaces.getRegularTypeface());
        ArrayList<String> arrayList = this.nicknames;
        // Visibility 8 is View.GONE and 0 is View.VISIBLE. A null list, a null entry or an empty
        // nickname hides the nickname.
        if (arrayList == null || arrayList.get(i) == null || this.nicknames.get(i).length() <= 0) {
            textView2.setVisibility(View.GONE);
        } else {
            textView2.setVisibility(View.VISIBLE);
            textView2.setText(this.nicknames.get(i));
        }
        ArrayList<String> arrayList2 = this.virtualAddresses;
        // Without a virtual address the row shows the plain address, the invite text and the
        // nickname's first letter. Otherwise it shows the logo and the virtual address and hides
        // the invite.
        if (arrayList2 == null || arrayList2.get(i) == null || this.virtualAddresses.get(i).length() <= 0) {
            appCompatImageView.setVisibility(View.GONE);
            // addresses is read here with no null check, so it must exist and have an entry at i
            // whenever the virtual address is missing.
            textView3.setText(this.addresses.get(i));
            textView4.setVisibility(View.VISIBLE);
            ArrayList<String> arrayList3 = this.nicknames;
            if (arrayList3 == null || arrayList3.get(i) == null || this.nicknames.get(i).length() <= 0) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setVisibility(View.VISIBLE);
                // Takes the first character only; for example, the nickname "Home" shows "H".
                textView.setText(this.nicknames.get(i).substring(0, 1));
            }
        } else {
            appCompatImageView.setVisibility(View.VISIBLE);
            // Activity.getDrawable(int) needs API level 21.
            appCompatImageView.setImageDrawable(this.activity.getDrawable(R.drawable.ippb));
            textView3.setText(this.virtualAddresses.get(i));
            textView4.setVisibility(View.GONE);
        }
        // A new listener object is attached on every row build.
        textView4.setOnClickListener(new SessionClickListener(this));
        return inflate;
    }

    @Override
    public final View getDropDownView(int i, View view, ViewGroup viewGroup) {
        return inflateRow(i, viewGroup);
    }

    @Override
    public final Filter getFilter() {
        // Each call returns a new Filter, but all of them share filteredItems on the adapter.
        return new Filter() {
            @Override
            protected final Filter.FilterResults performFiltering(CharSequence charSequence) {
                try {
                    // A null constraint throws here, and the catch returns null. publishResults
                    // then keeps the previous filteredItems.
                    String obj = charSequence.toString();
                    ArrayList<String> arrayList;
                    // Empty text yields the addresses list itself, not a copy. Matching is a
                    // case-sensitive substring test, so "abc" matches "xabcy" but not "ABC".
                    if (obj.isEmpty()) {
                        arrayList = addresses;
                    } else {
                        arrayList = new ArrayList<>();
                        for (int i = 0; i < addresses.size(); i++) {
                            // A null entry in addresses throws NullPointerException, which the
                            // catch turns into null results.
                            if (addresses.get(i).contains(obj)) {
                                arrayList.add(addresses.get(i));
                            }
                        }
                    }
                    filteredItems = arrayList;
                    Filter.FilterResults filterResults = new Filter.FilterResults();
                    filterResults.values = filteredItems;
                    return filterResults;
                } catch (Exception e) {
                    e.printStackTrace();
                    return null;
                }
            }

            @Override
            protected final void publishResults(CharSequence charSequence, Filter.FilterResults filterResults) {
                if (filterResults != null) {
                    filteredItems = (ArrayList) filterResults.values;
                }
                // Notifies even after a failed run, so the list redraws whenever filtering ends.
                ContactPayeeAdapter.this.notifyDataSetChanged();
            }
        };
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        return inflateRow(i, viewGroup);
    }
}
