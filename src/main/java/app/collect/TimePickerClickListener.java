/*
 * Opens a time picker for the collect-money screen after the same session check as the other
 * listeners: a stale timestamp shows the sessiontimeout error and stops, otherwise the timestamp
 * is refreshed. The chosen time is converted to 12-hour form and written to the fragment's
 * expiryTimeText for display. It is also passed as an unpadded "h:m AM/PM" string to
 * formatTime12To24, and the result is stored in expiryTimeValue.
 */
package app.collect;

import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;

import com.vellanix.ippbpsp.R;

import java.util.Calendar;

import app.util.AppUtils2;

final class TimePickerClickListener implements View.OnClickListener {
    final CollectMoneyFragment fragment;

    TimePickerClickListener(CollectMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
        Calendar instance = Calendar.getInstance();
        // Calendar field 11 is HOUR_OF_DAY, giving 0 to 23; field 12, read below, is MINUTE.
        int currentHour = instance.get(11);
        // The dialog starts at the current hour and minute and uses 24-hour view because of the
        // final true argument, so onTimeSet receives hours from 0 to 23.
        new TimePickerDialog(this.fragment.getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                // Convert the 24-hour value to 12-hour form with an AM/PM suffix
                String str = "AM";
                // Worked values: 15 becomes 3 PM, 0 becomes 12 AM, 12 stays 12 PM, and 9 stays 9
                // AM.
                if (hour > 12) {
                    hour -= 12;
                    str = "PM";
                } else if (hour == 0) {
                    hour += 12;
                } else if (hour == 12) {
                    str = "PM";
                }
                // After conversion hour runs from 1 to 12. Hours 1 to 9 take this branch, and the
                // two-digit hours 10 to 12 take the outer else paths.
                if (hour < 10) {
                    if (minute < 10) {
                        TextView textView = TimePickerClickListener.this.fragment.expiryTimeText;
                        android.support.v4.media.a_2.A(android.support.v4.media.a_2.v("0", hour, ":0", minute, " "), str, textView);
                        CollectMoneyFragment containerFragment = TimePickerClickListener.this.fragment;
                        StringBuilder sb2 = new StringBuilder();
                        sb2.append(hour);
                        sb2.append(":");
                        sb2.append(minute);
                        // The stored value is built without padding: 9:05 AM is sent as "9:5 AM",
                        // so formatTime12To24 receives single-digit minutes here.
                        containerFragment.expiryTimeValue = AppUtils2.formatTime12To24(sb2.append(" ").append(str).toString());
                    } else {
                        TextView textView2 = TimePickerClickListener.this.fragment.expiryTimeText;
                        android.support.v4.media.a_2.A(android.support.v4.media.a_2.v("0", hour, ":", minute, " "), str, textView2);
                        CollectMoneyFragment containerFragment2 = TimePickerClickListener.this.fragment;
                        StringBuilder sb4 = new StringBuilder();
                        sb4.append(hour);
                        sb4.append(":");
                        sb4.append(minute);
                        containerFragment2.expiryTimeValue = AppUtils2.formatTime12To24(sb4.append(" ").append(str).toString());
                    }
                } else if (minute < 10) {
                    // Two-digit hour with a single-digit minute: hour 11, minute 5, AM displays as
                    // "11:05 AM", while "11:5 AM" goes to formatTime12To24.
                    TimePickerClickListener.this.fragment.expiryTimeText.setText(hour + ":0" + minute + " " + str);
                    CollectMoneyFragment containerFragment3 = TimePickerClickListener.this.fragment;
                    StringBuilder sb5 = new StringBuilder();
                    sb5.append(hour);
                    sb5.append(":");
                    sb5.append(minute);
                    containerFragment3.expiryTimeValue = AppUtils2.formatTime12To24(sb5.append(" ").append(str).toString());
                } else {
                    // Both parts already have two digits: hour 12, minute 30, PM displays as
                    // "12:30 PM", and the same text goes to formatTime12To24.
                    TimePickerClickListener.this.fragment.expiryTimeText.setText(hour + ":" + minute + " " + str);
                    CollectMoneyFragment containerFragment4 = TimePickerClickListener.this.fragment;
                    StringBuilder sb6 = new StringBuilder();
                    sb6.append(hour);
                    sb6.append(":");
                    sb6.append(minute);
                    containerFragment4.expiryTimeValue = AppUtils2.formatTime12To24(sb6.append(" ").append(str).toString());
                }
            }
        }, currentHour, instance.get(12), true).show();
    }
}
