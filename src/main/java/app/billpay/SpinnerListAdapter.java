/*
 * Shows a list of strings in a spinner, building a fresh row for both the closed view and the
 * drop-down. The mode chosen at construction picks the row layout: 1 uses disputespinner, every
 * other value uses spinner_rows, and the two-argument constructor fixes mode at 2. getView and
 * getDropDownView both pass the parent to buildView. buildView inflates a new row on each call,
 * ignoring any recycled view, and puts the item string into the company text view with the regular
 * typeface.
 */
package app.billpay;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.ippbpsp.R;

import app.util.AppTypefaces;

import java.util.ArrayList;
import java.util.List;

public final class SpinnerListAdapter extends ArrayAdapter {

    /**
     * Fixed at construction. Modes 0 and 1 can come only from the four-argument constructor, whose
     * list is an ArrayList, so the ArrayList casts in buildView hold for them.
     */
    public final int mode;
    private Activity activity;
    private List items;
    LayoutInflater inflater;

    /**
     * The second parameter is the parent ViewGroup, not a recycled row. Inflating with
     * attachToRoot false lets the spinner add the row itself.
     */
    public View buildView(int position, ViewGroup convertView) {
        View row = null;
        String s;
        TextView company;
        TextView sub;
        ImageView imageView;
        switch (mode) {
            case 0:
                row = inflater.inflate(R.layout.spinner_rows, convertView, false);
                // An empty list leaves the text null instead of failing. A position past the end
                // of a non-empty list throws from get.
                if (((ArrayList) items).size() > 0) {
                    s = (String) ((ArrayList) items).get(position);
                } else {
                    s = null;
                }
                company = (TextView) row.findViewById(R.id.company);
                // A new AppTypefaces is created for every row built.
                company.setTypeface(new AppTypefaces(activity).getRegularTypeface());
                sub = (TextView) row.findViewById(R.id.sub);
                imageView = (ImageView) row.findViewById(R.id.image);
                company.setText(s);
                break;
            case 1:
                row = inflater.inflate(R.layout.disputespinner, convertView, false);
                if (((ArrayList) items).size() > 0) {
                    s = (String) ((ArrayList) items).get(position);
                } else {
                    s = null;
                }
                company = (TextView) row.findViewById(R.id.company);
                company.setTypeface(new AppTypefaces(activity).getRegularTypeface());
                sub = (TextView) row.findViewById(R.id.sub);
                imageView = (ImageView) row.findViewById(R.id.image);
                company.setText(s);
                break;
            // Mode 2 and any other value land here and read through the List interface, which also
            // covers the list from the two-argument constructor.
            default:
                row = inflater.inflate(R.layout.spinner_rows, convertView, false);
                if (items.size() > 0) {
                    s = (String) items.get(position);
                } else {
                    s = null;
                }
                company = (TextView) row.findViewById(R.id.company);
                company.setTypeface(new AppTypefaces(activity).getRegularTypeface());
                sub = (TextView) row.findViewById(R.id.sub);
                imageView = (ImageView) row.findViewById(R.id.image);
                company.setText(s);
                break;
        }
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        switch (mode) {
            case 0:
                return buildView(position, parent);
            case 1:
                return buildView(position, parent);
            default:
                return buildView(position, parent);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (mode) {
            case 0:
                return buildView(position, parent);
            case 1:
                return buildView(position, parent);
            default:
                return buildView(position, parent);
        }
    }

    public SpinnerListAdapter(FragmentActivity activity2, int resource, ArrayList items2, int mode2) {
        // The resource goes to ArrayAdapter, but the rows shown come from buildView, which picks
        // its layout by mode alone.
        super(activity2, resource, items2);
        mode = mode2;
        switch (mode2) {
            case 0:
                activity = activity2;
                items = items2;
                inflater = (LayoutInflater) activity2.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                return;
            case 1:
                activity = activity2;
                items = items2;
                inflater = (LayoutInflater) activity2.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                return;
            default:
                activity = activity2;
                items = items2;
                inflater = (LayoutInflater) activity2.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                return;
        }
    }

    public SpinnerListAdapter(FragmentActivity activity2, List items2) {
        super(activity2, R.layout.spinner_rows, items2);
        mode = 2;
        activity = activity2;
        items = items2;
        inflater = (LayoutInflater) activity2.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
}
