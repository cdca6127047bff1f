/*
 * Checks the first PIN field of ProfileCreation as the user types and shows or hides
 * passwordError. Once the trimmed text is four characters long, it rejects entries flagged by
 * either AppUtils2 sequence check and entries made of one repeated digit. It sets the screen's
 * shared visible flag to match.
 */
package com.vellanix.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;


final class PinTextWatcher implements TextWatcher {
    final ProfileCreation screen;

    PinTextWatcher(ProfileCreation profileCreation) {
        this.screen = profileCreation;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        String obj = this.screen.passwordInput.getText().toString().trim();
        if (obj.length() == 4) {
            this.screen.selectionIndexes = new int[]{obj.charAt(0), obj.charAt(1), obj.charAt(2), obj.charAt(3)};
            Boolean bool = AppUtils2.isAscendingSequence(this.screen.selectionIndexes);
            boolean z = false;
            // Strong only when both AppUtils2 checks return false and the pattern, which matches a
            // repeated digit such as "0000", fails.
            if (!AppUtils2.isDescendingSequence(this.screen.selectionIndexes) && !bool && !obj.matches("^([0-9])\\1*$")) {
                z = true;
            }
            if (z) {
                // A strong PIN hides the message here instead of showing a green one;
                // ConfirmPinTextWatcher does the match against the other field.
                this.screen.visible = true;
                this.screen.passwordError.setVisibility(View.GONE);
                return;
            }
            this.screen.passwordError.setVisibility(View.VISIBLE);
            this.screen.passwordError.setText(this.screen.getString(R.string.pwdisweak));
            this.screen.passwordError.setTextColor(this.screen.getResources().getColor(R.color.red));
            this.screen.visible = false;
            return;
        }
        // Lengths other than four hide the error without touching visible.
        this.screen.passwordError.setVisibility(View.GONE);
    }
}
