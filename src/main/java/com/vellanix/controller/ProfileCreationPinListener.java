/*
 * Hides the keyboard on the profile creation screen as soon as a four-character PIN has been
 * entered.
 */
package com.vellanix.controller;

import com.vellanix.utility.PinEntryEdittext;


import app.util.AppUtils2;

final class ProfileCreationPinListener implements PinEntryEdittext.OnPinEnteredListener {
   final ProfileCreation creation;

   ProfileCreationPinListener(ProfileCreation creation) {
      this.creation = creation;
   }

   @Override
   public final void onPinEntered(CharSequence pin) {
      // A null PIN or any other length is ignored, so the keyboard stays open while typing.
      if (pin != null) {
         int length = pin.length();
         if (length == 4) {
            AppUtils2.hideKeyboard(this.creation);
         }
      }

   }
}
