/*
 * Reacts to a choice in a MandateHost's frequency spinner by setting the day value and switching
 * which day-entry views are visible. WEEKLY and FORTNIGHTLY store the frequency, fill the weekday
 * spinner with weekday names or fortnight days, and then share one setup step after the switch.
 * The month-based frequencies show the current month name and today's day of the month. ONE TIME
 * and DAILY hide the pickers and set the day to "0". Only WEEKLY and FORTNIGHTLY call
 * setFrequency, and WeekdaySelectedListener reads that stored value.
 */
package app.mandate;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.collections.Preconditions;

import java.util.Calendar;

public final class SpinnerFrequencyListener implements AdapterView.OnItemSelectedListener {
    /**
     * Host whose views and day and frequency state this listener changes through MandateHost's
     * static accessors.
     */
    final MandateHost fragment;

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        Preconditions.checkNotNullParameter(adapterView, "parent");
        Preconditions.checkNotNullParameter(view, "view");
        // The position indexes getFrequencyNames, so that array must match the spinner's order. A
        // null name makes the string switch throw NullPointerException. A name that matches no
        // case takes default and changes nothing.
        String frequency = fragment.getFrequencyNames()[i];
        ArrayAdapter dataAdapter;
        // default is written first but is taken only when no case matches; the order of the cases
        // has no effect on which one matches.
        switch (frequency) {
            default:
                return;
            // WEEKLY and FORTNIGHTLY break out of the switch instead of returning, so they reach
            // the shared spinner setup after it with dataAdapter assigned.
            case "WEEKLY":
                MandateHost.setFrequency(fragment, "WEEKLY");
                FragmentActivity activity = fragment.getActivity();
                Preconditions.checkNotNull(activity);
                dataAdapter = new ArrayAdapter(activity, android.R.layout.simple_spinner_item, fragment.getWeekdayNames());
                break;
            case "FORTNIGHTLY":
                MandateHost.setFrequency(fragment, "FORTNIGHTLY");
                FragmentActivity activity1 = fragment.getActivity();
                Preconditions.checkNotNull(activity1);
                dataAdapter = new ArrayAdapter(activity1, android.R.layout.simple_spinner_item, MandateHost.getFortnightDays(fragment));
                break;
            case "MONTHLY":
            case "QUARTERLY":
            case "BIMONTHLY":
            case "HALFYEARLY":
            case "YEARLY":
                // Month-based frequencies show the frequency layout and the date layout, hide the
                // weekday spinner and the day input layout, and label the month with
                // getCurrentMonthName.
                View btnFrequencyLayout = MandateHost.getFrequencyLayout(fragment);
                Preconditions.checkNotNull(btnFrequencyLayout);
                btnFrequencyLayout.setVisibility(View.VISIBLE);
                View spinnerDay = MandateHost.getWeekdaySpinner(fragment);
                Preconditions.checkNotNull(spinnerDay);
                spinnerDay.setVisibility(View.GONE);
                View dayLayout = MandateHost.getDateLayout(fragment);
                Preconditions.checkNotNull(dayLayout);
                dayLayout.setVisibility(View.VISIBLE);
                TextView textMonth = MandateHost.getMonthLabel(fragment);
                Preconditions.checkNotNull(textMonth);
                textMonth.setText(MandateHost.getCurrentMonthName(fragment));
                Calendar todayCalendar = Calendar.getInstance();
                // The day defaults to today's day of the month as a string. For example, on the
                // 15th setDayValue receives "15", with no leading zero.
                MandateHost.setDayValue(fragment, String.valueOf(todayCalendar.get(Calendar.DAY_OF_MONTH)));
                View dayInputLayout = MandateHost.getDayInputLayout(fragment);
                Preconditions.checkNotNull(dayInputLayout);
                dayInputLayout.setVisibility(View.GONE);
                return;
            // ONE TIME shows only the day input layout and sets the day value to "0".
            case "ONE TIME":
                View btnLayout = MandateHost.getFrequencyLayout(fragment);
                Preconditions.checkNotNull(btnLayout);
                btnLayout.setVisibility(View.GONE);
                View spinnerWeek = MandateHost.getWeekdaySpinner(fragment);
                Preconditions.checkNotNull(spinnerWeek);
                spinnerWeek.setVisibility(View.GONE);
                View linearDate = MandateHost.getDateLayout(fragment);
                Preconditions.checkNotNull(linearDate);
                linearDate.setVisibility(View.GONE);
                MandateHost.setDayValue(fragment, "0");
                View linearUpDay = MandateHost.getDayInputLayout(fragment);
                Preconditions.checkNotNull(linearUpDay);
                linearUpDay.setVisibility(View.VISIBLE);
                return;
            // DAILY hides all four views and also sets the day value to "0", so no day entry is
            // shown.
            case "DAILY":
                View linearFrequency = MandateHost.getFrequencyLayout(fragment);
                Preconditions.checkNotNull(linearFrequency);
                linearFrequency.setVisibility(View.GONE);
                View spinnerFreq = MandateHost.getWeekdaySpinner(fragment);
                Preconditions.checkNotNull(spinnerFreq);
                spinnerFreq.setVisibility(View.GONE);
                View dayLayout2 = MandateHost.getDateLayout(fragment);
                Preconditions.checkNotNull(dayLayout2);
                dayLayout2.setVisibility(View.GONE);
                MandateHost.setDayValue(fragment, "0");
                View dayInputLayout2 = MandateHost.getDayInputLayout(fragment);
                Preconditions.checkNotNull(dayInputLayout2);
                dayInputLayout2.setVisibility(View.GONE);
                return;
        }
        // Shared tail for WEEKLY and FORTNIGHTLY: it installs the adapter, enables and shows the
        // weekday spinner with the frequency layout, and hides the date and day input layouts.
        Spinner weekdaySpinner = MandateHost.getWeekdaySpinner(fragment);
        Preconditions.checkNotNull(weekdaySpinner);
        weekdaySpinner.setAdapter(dataAdapter);
        Spinner weekdaySpinner1 = MandateHost.getWeekdaySpinner(fragment);
        Preconditions.checkNotNull(weekdaySpinner1);
        weekdaySpinner1.setEnabled(true);
        View btnFrequencyLayout1 = MandateHost.getFrequencyLayout(fragment);
        Preconditions.checkNotNull(btnFrequencyLayout1);
        btnFrequencyLayout1.setVisibility(View.VISIBLE);
        View spinnerDay1 = MandateHost.getWeekdaySpinner(fragment);
        Preconditions.checkNotNull(spinnerDay1);
        spinnerDay1.setVisibility(View.VISIBLE);
        View dayLayout1 = MandateHost.getDateLayout(fragment);
        Preconditions.checkNotNull(dayLayout1);
        dayLayout1.setVisibility(View.GONE);
        // The day value is reset to "1" here. For WEEKLY, WeekdaySelectedListener overwrites it
        // once a recognized weekday is selected.
        MandateHost.setDayValue(fragment, "1");
        View dayInputLayout1 = MandateHost.getDayInputLayout(fragment);
        Preconditions.checkNotNull(dayInputLayout1);
        dayInputLayout1.setVisibility(View.GONE);
    }

    SpinnerFrequencyListener(MandateHost fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
        Preconditions.checkNotNullParameter(adapterView, "parent");
    }
}
