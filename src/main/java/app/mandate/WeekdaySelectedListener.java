/*
 * Turns the weekday picked in a MandateHost's weekday spinner into a numeric day code and stores
 * it with setDayValue. It acts only when the host's stored frequency equals "WEEKLY", so a
 * FORTNIGHTLY selection leaves the day value as SpinnerFrequencyListener set it. The codes run
 * from Monday "1" to Sunday "7".
 */
package app.mandate;

import android.view.View;
import android.widget.AdapterView;

import app.collections.Preconditions;

public final class WeekdaySelectedListener implements AdapterView.OnItemSelectedListener {
    final MandateHost fragment;

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        Preconditions.checkNotNullParameter(adapterView, "parent");
        Preconditions.checkNotNullParameter(view, "view");
        // The frequency is whatever SpinnerFrequencyListener last stored, and it is compared by
        // equality with the literal "WEEKLY".
        Object obj = MandateHost.getFrequency(fragment);
        Preconditions.checkNotNull(obj);
        if (Preconditions.areEqual(obj, "WEEKLY")) {
            // The name is taken from getWeekdayNames by position and must match a case label
            // exactly, including case. A name that matches no label leaves the previous day value
            // in place, such as the "1" set by SpinnerFrequencyListener.
            String day = fragment.getWeekdayNames()[i];
            String dayCode;
            switch (day) {
                // Saturday and Sunday are listed first but get codes 6 and 7, because the codes
                // use Monday-first numbering, not the order of the cases.
                case "Saturday":
                    dayCode = "6";
                    MandateHost.setDayValue(fragment, dayCode);
                    break;

                case "Sunday":
                    dayCode = "7";
                    MandateHost.setDayValue(fragment, dayCode);
                    break;

                case "Monday":
                    dayCode = "1";
                    MandateHost.setDayValue(fragment, dayCode);
                    break;

                case "Tuesday":
                    dayCode = "2";
                    MandateHost.setDayValue(fragment, dayCode);
                    break;

                case "Wednesday":
                    dayCode = "3";
                    MandateHost.setDayValue(fragment, dayCode);
                    break;

                case "Tursday":
                    dayCode = "4";
                    MandateHost.setDayValue(fragment, dayCode);
                    break;

                case "Friday":
                    dayCode = "5";
                    MandateHost.setDayValue(fragment, dayCode);
                    break;

            }
        }

    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
        Preconditions.checkNotNullParameter(adapterView, "parent");
    }

    WeekdaySelectedListener(MandateHost fragment) {
        this.fragment = fragment;
    }
}
