/*
 * Checks the confirm-PIN field of ProfileCreation as the user types and reports the result through
 * confirmPasswordError and the screen's shared visible flag. The checks start only once the
 * trimmed text is four characters long. A four-character entry must pass the same weak-PIN checks
 * as PinTextWatcher and then equal the first PIN field.
 */
package com.vellanix.controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;


final class ConfirmPinTextWatcher implements TextWatcher {
    final ProfileCreation screen;

    ConfirmPinTextWatcher(ProfileCreation profileCreation) {
        this.screen = profileCreation;
    }

    public final void afterTextChanged(Editable editable) {
    }

    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // Reads the field itself, so the callback arguments are ignored; because of the trim,
        // leading or trailing spaces don't count toward the four.
        String obj = this.screen.confirmPasswordInput.getText().toString().trim();
        if (obj.length() == 4) {
            boolean z = false;
            // Stores character codes, not digit values: "1234" becomes {49, 50, 51, 52}. This
            // overwrites the same array that PinTextWatcher writes.
            this.screen.selectionIndexes = new int[]{obj.charAt(0), obj.charAt(1), obj.charAt(2), obj.charAt(3)};
            boolean booleanValue = AppUtils2.isAscendingSequence(this.screen.selectionIndexes);
            boolean booleanValue2 = AppUtils2.isDescendingSequence(this.screen.selectionIndexes);
            // z is true only when both AppUtils2 checks return false and the entry is not one
            // digit repeated; the pattern matches "7777" but not "7778".
            if (!(booleanValue2 || booleanValue || obj.matches("^([0-9])\\1*$"))) {
                z = true;
            }
            if (z) {
                // Compares against the first field's trimmed text; a mismatch shows a red message
                // and clears visible even though the PIN itself is strong.
                if (!this.screen.passwordInput.getText().toString().trim().equals(obj)) {
                    this.screen.visible = false;
                    this.screen.confirmPasswordError.setVisibility(View.VISIBLE);
                    this.screen.confirmPasswordError.setText(this.screen.getString(R.string.passvsnewpass));
                    this.screen.confirmPasswordError.setTextColor(this.screen.getResources().getColor(R.color.red));
                    return;
                }
                this.screen.confirmPasswordError.setVisibility(View.VISIBLE);
                this.screen.confirmPasswordError.setText(this.screen.getString(R.string.passcode_strong));
                this.screen.confirmPasswordError.setTextColor(this.screen.getResources().getColor(R.color.green));
                this.screen.visible = true;
                return;
            }
            this.screen.confirmPasswordError.setVisibility(View.VISIBLE);
            this.screen.confirmPasswordError.setText(this.screen.getString(R.string.pwdisweak));
            this.screen.confirmPasswordError.setTextColor(this.screen.getResources().getColor(R.color.red));
            this.screen.visible = false;
            return;
        }
        // Any length other than four hides the message but leaves visible as it was.
        this.screen.confirmPasswordError.setVisibility(View.GONE);
    }
}
