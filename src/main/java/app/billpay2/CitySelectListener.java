/*
 * When a city is picked from the dropdown, clears the biller field, hides the search button and
 * scans cityJsonArray for entries whose cityDescription matches the input text, ignoring case. A
 * match stores its cityId on the fragment, loads that city's billers, makes the biller field
 * clickable and refreshes the form.
 */
package app.billpay2;

import android.view.View;
import android.widget.AdapterView;


import org.json.JSONException;

import app.util.AppUtils2;

final class CitySelectListener implements AdapterView.OnItemClickListener {
    final BillSelectionFragment fragment;

    CitySelectListener(BillSelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String cityName = fragment.cityInput.getText().toString();
        // The input text, not position, identifies the choice, so a typed or picked "Pune" matches
        // an entry whose cityDescription is "PUNE".
        if (cityName.length() > 0) {
            fragment.billerInput.setText("");
            fragment.searchButton.setVisibility(View.GONE);
            // The loop does not stop at a match, so duplicate descriptions each trigger a load and
            // the last matching cityId remains.
            for (int i = 0; i < fragment.cityJsonArray.length(); i++) {
                try {
                    if (cityName.equalsIgnoreCase(fragment.cityJsonArray.getJSONObject(i).getString("cityDescription"))) {
                        fragment.cityId = fragment.cityJsonArray.getJSONObject(i).getString("cityId");
                        BillSelectionFragment.loadCityBillers(fragment);
                        fragment.billerInput.setClickable(true);
                        fragment.refreshBillerForm();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
