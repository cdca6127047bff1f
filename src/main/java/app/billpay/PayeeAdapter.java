/*
 * Builds payee rows with a nickname line and a second line whose text and icon depend on the
 * payment mode. nicknames, fallbackAddresses, accountNumbers and accountTypes are parallel to
 * items, so each must be long enough for every position shown. getView and getDropDownView both
 * build rows through getPayeeView, and getFilter narrows items by substring into filteredItems.
 */
package app.billpay;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.FragmentActivity;

import com.vellanix.ippbpsp.R;

import java.util.ArrayList;


import app.util.AppTypefaces;
import app.util.AppUtils2;

public final class PayeeAdapter extends ArrayAdapter<String>
{

    private ArrayList items;
    private ArrayList nicknames;
    /**
     * Compared with Self and Others to decide what the second line shows.
     */
    private String paymentMode;
    LayoutInflater inflater;
    ArrayList<String> filteredItems = android.support.v4.media.a_2.x();
    private ArrayList fallbackAddresses;
    private ArrayList accountNumbers;
    private ArrayList accountTypes;
    private Activity activity;

    /**
     * Fixes the mode to Others, so entries typed ACC show their account number.
     */
    public PayeeAdapter(final FragmentActivity activity, final ArrayList items,
                        final ArrayList nicknames, final ArrayList fallbackAddresses,
                        final ArrayList accountNumbers, final ArrayList accountTypes)
    {
        super(activity, R.layout.listpayee, items);
        this.activity = activity;
        this.items = items;
        this.nicknames = nicknames;
        this.fallbackAddresses = fallbackAddresses;
        this.accountNumbers = accountNumbers;
        this.accountTypes = accountTypes;
        this.paymentMode = "Others";
        this.inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Takes a caller-chosen layout resource for the superclass and a caller-chosen mode.
     */
    public PayeeAdapter(FragmentActivity activity, int resourceId, ArrayList items,
                        ArrayList nicknames, ArrayList fallbackAddresses,
                        String paymentMode)
    {
        super(activity,resourceId, items);
        this.activity = activity;
        this.items = items;
        this.nicknames = nicknames;
        this.fallbackAddresses = fallbackAddresses;
        this.accountNumbers = accountNumbers;
        this.accountTypes = accountTypes;
        this.paymentMode = paymentMode;
        this.inflater = (LayoutInflater)activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Inflates a new row on every call, ignoring any recycled view, and fills the nickname and
     * address lines for this position.
     */
    public final View getPayeeView(final int position, final ViewGroup parent) {
        View listView = this.inflater.inflate(R.layout.list_payee, parent, false);
        // FLAG_SECURE, applied each time a row is built, keeps the window out of screenshots and
        // non-secure displays.
        activity.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);

        String nickName = null;

        // Throws if nicknames has no entry at position; a null or empty entry falls back to the
        // address below.
        if(this.nicknames.get(position)!=null)
        {
            nickName = this.nicknames.get(position).toString();
        }

        TextView virtualAdddress = (TextView)listView.findViewById(R.id.nicname);

        AppCompatImageView bankLogo = (AppCompatImageView)listView.findViewById(R.id.bank_logo);

        virtualAdddress.setVisibility(View.VISIBLE);

        virtualAdddress.setTypeface(new AppTypefaces(activity).getRegularTypeface());

        TextView virtadd = (TextView)listView.findViewById(R.id.virtaddr);

        if(nickName != null && nickName.length() > 0)
        {
            virtualAdddress.setText(nickName);
        }
        else
        {
            // The fallback is the address at this position when it is non-empty. If both are
            // empty, the view keeps its layout text.
            if(this.fallbackAddresses != null && this.fallbackAddresses.size() > 0)
            {
                if((this.fallbackAddresses.get(position) != null)&&
                        (this.fallbackAddresses.get(position).toString().length() > 0))
                {
                    nickName = this.fallbackAddresses.get(position).toString();

                    virtualAdddress.setText(nickName);
                }
            }
        }

        if(this.paymentMode != null && this.paymentMode.length() > 0)
        {
            // Self is matched ignoring case and shows the item masked by maskAllButLastFour with
            // the manageacc icon.
            if((this.paymentMode.equalsIgnoreCase("Self")))
            {
                virtadd.setText(AppUtils2.maskAllButLastFour(this.items.get(position).toString()));
                Drawable sourceBankLogo = activity.getDrawable(R.drawable.manageacc);
                bankLogo.setImageDrawable(sourceBankLogo);
            }
            else
            {
                // Others needs accountNumbers; without it the raw item is shown and the icon stays
                // as the layout sets it.
                if((this.paymentMode != null) && (this.accountNumbers != null)
                        && (this.paymentMode.equalsIgnoreCase("Others")))
                {
                    // ACC is matched exactly and case-sensitively. An ACC entry shows its account
                    // number with manageacc; anything else shows the item with ic_atsym.
                    if(this.accountTypes != null && this.accountTypes.get(position) != null
                            && !TextUtils.isEmpty(this.accountTypes.get(position).toString())
                            && this.accountTypes.get(position).equals("ACC"))
                    {
                        virtadd.setText(this.accountNumbers.get(position).toString());
                        Drawable bankLogo1 = activity.getDrawable(R.drawable.manageacc);
                        bankLogo.setImageDrawable(bankLogo1);
                    }
                    else
                    {
                        virtadd.setText(this.items.get(position).toString());
                        Drawable bankLogo1 = activity.getDrawable(R.drawable.ic_atsym);
                        bankLogo.setImageDrawable(bankLogo1);
                    }
                }
                else {
                    // Any other mode shows the raw item.
                    virtadd.setText(this.items.get(position).toString());
                }
            }
        }
        else
        {
            // A null or empty mode also shows the raw item.
            virtadd.setText(this.items.get(position).toString());
        }

        return listView;
    }

    @Override
    public final View getDropDownView(final int position, final View convertView, final ViewGroup parent) {
        return getPayeeView(position, parent);
    }

    @Override
    public final Filter getFilter() {
        return new Filter() {
            // Android's Filter runs this off the UI thread. An empty query selects the items list
            // itself rather than a copy; any other query keeps entries containing it,
            // case-sensitively. For example, [alice@bank, bob@upi] with "bank" gives [alice@bank],
            // while "Bank" gives nothing.
            @Override
            protected final Filter.FilterResults performFiltering(final CharSequence filterString) {
                try {
                    final String value = filterString.toString();
                    if (value.isEmpty()) {
                        final PayeeAdapter adapter = PayeeAdapter.this;
                        final ArrayList list = PayeeAdapter.this.items;
                        adapter.filteredItems = list;
                    }
                    else {

                        ArrayList list2 = new ArrayList();
                        for (int i = 0; i < PayeeAdapter.this.items.size(); ++i) {
                            if (PayeeAdapter.this.items.get(i).toString().contains(value)) {
                                list2.add(PayeeAdapter.this.items.get(i).toString());
                            }
                        }
                        PayeeAdapter.this.filteredItems = list2;
                    }
                    final Filter.FilterResults filteredValues = new Filter.FilterResults();
                    filteredValues.values = PayeeAdapter.this.filteredItems;
                    return filteredValues;
                }
                catch (Exception e) {
                    // A null query throws on toString, so null is returned and publishResults
                    // leaves filteredItems as it was.
                    e.printStackTrace();
                    return null;
                }
            }

            // Stores the results and notifies observers, even when the results are null.
            @Override
            protected final void publishResults(final CharSequence filterString, final Filter.FilterResults filteredValues) {
                if (filteredValues != null) {
                    PayeeAdapter.this.filteredItems = (ArrayList<String>) filteredValues.values;
                }
                PayeeAdapter.this.notifyDataSetChanged();
            }
        };
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        return getPayeeView(position, parent);
    }
}
