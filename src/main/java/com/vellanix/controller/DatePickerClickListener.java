/*
 * Opens a date-of-birth picker on the profile form, but only while the session is fresh; a stale
 * session shows the session-timeout redirect dialog instead. A fresh click saves the current
 * timestamp and seeds the dialog with today's date through three pendingIndex fields on
 * ProfileCreation. It then writes the chosen date back into dobInput as dd/MM/yyyy.
 */
package com.vellanix.controller;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import com.vellanix.ippbpsp.R;

import java.util.Calendar;

import app.util.AppUtils2;

final class DatePickerClickListener implements View.OnClickListener {
    final ProfileCreation profileCreation;

    DatePickerClickListener(ProfileCreation profileCreation) {
        this.profileCreation = profileCreation;
    }


    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale15Min(profileCreation.activity)) {
            AppUtils2.showLoginRedirectDialog(profileCreation.activity, profileCreation.getString(R.string.sessiontimeout));
        } else {
            try {
                // The timestamp is written only on the fresh path, after the staleness check has
                // passed.
                AppUtils2.saveCurrentTimestamp(profileCreation.activity);
                Calendar Cal = Calendar.getInstance();
                profileCreation.pendingIndexA = Cal.get(Calendar.YEAR);
                profileCreation.pendingIndexB = Cal.get(Calendar.MONTH);
                profileCreation.pendingIndexC = Cal.get(Calendar.DAY_OF_MONTH);
                (new DatePickerDialog(profileCreation, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public final void onDateSet(DatePicker picker, int year, int month, int day) {
                        // dd/MM/yyyy with zero-padded day and month
                        StringBuilder strBuilder = new StringBuilder();
                        // Calendar months are zero-based, so the picker's month is shifted by one.
                        // For day 5 and month index 2 the text becomes 05/03/ followed by the
                        // year.
                        month = month + 1;
                        if (day < 10) {
                            strBuilder.append("0");
                        }
                        strBuilder.append(day);
                        strBuilder.append("/");
                        if (month < 10) {
                            strBuilder.append("0");
                        }
                        strBuilder.append(month);
                        strBuilder.append("/");
                        strBuilder.append(year);
                        String dob = strBuilder.toString();
                        profileCreation.dobInput.setText(dob);

                    }
                }, profileCreation.pendingIndexA, profileCreation.pendingIndexB, profileCreation.pendingIndexC)).show();
            } catch (Exception e) {
                // Any failure while building or showing the dialog is logged, and the click has no
                // visible effect.
                AppUtils2.logError(e);
            }
        }
    }


}
