/*
 * Turns a picked biller suggestion into an id. It matches the input's text against the fragment's
 * billersJson array and stores the matching entry's billerId on the fragment.
 */
package app.billpay2;

import android.view.View;
import android.widget.AdapterView;

import org.json.JSONException;

final class BillerItemClickListener implements AdapterView.OnItemClickListener {
	final BillerLookupFragment fragment;

	BillerItemClickListener(BillerLookupFragment lookupFragment) {
		this.fragment = lookupFragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position is unused; the text the dropdown wrote into the field is the lookup key.
        String billerName = this.fragment.billerInput.getText().toString();
        if (billerName != null && billerName.length() > 0) {
            // The loop does not stop at a match, so with duplicate names the last entry wins, and
            // with no match billerId keeps its old value. A malformed entry is printed and
            // skipped.
            for (int i = 0; i < this.fragment.billersJson.length(); i++) {
                try {
                    if (billerName.equalsIgnoreCase(this.fragment.billersJson.getJSONObject(i).getString("billerName"))) {
                        this.fragment.billerId = (this.fragment.billersJson.getJSONObject(i).getString("billerId"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
