/*
 * Implements press-and-hold reveal for the PIN. While a finger is down, the masked field is
 * swapped for a plain mock field holding the trimmed PIN. On release the masked field returns and
 * the copy is wiped.
 */
package com.vellanix.controller;

import android.view.MotionEvent;
import android.view.View;

import com.vellanix.ippbpsp.R;

public final class PasswordToggleListener implements View.OnTouchListener {

    public final LoginPage loginPage;

    public PasswordToggleListener(LoginPage loginPage) {
        this.loginPage = loginPage;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        switch (event.getActionMasked()) {

            case MotionEvent.ACTION_DOWN:
                loginPage.passVisibilityView.setImageResource(R.drawable.ic_eye_off_grn_24dp);
                loginPage.pinEntry.setVisibility(View.GONE);
                loginPage.mockPinEntry.setVisibility(View.VISIBLE);
                loginPage.mockPinEntry.setText(loginPage.pinEntry.getText().toString().trim());

                return true;

            case MotionEvent.ACTION_UP:
                loginPage.passVisibilityView.setImageResource(R.drawable.ic_eye_grn_24dp);
                loginPage.pinEntry.setVisibility(View.VISIBLE);
                loginPage.mockPinEntry.setVisibility(View.GONE);
                // Clearing the mock field leaves no copy of the PIN in it once it is hidden.
                loginPage.mockPinEntry.setText("");
            // ACTION_UP falls through to here; every event, including moves, is reported as
            // consumed.
            default:
                return true;
        }

    }

}
