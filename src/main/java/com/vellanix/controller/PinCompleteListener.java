/*
 * Moves focus to the confirm-password field once exactly four characters are entered; null input
 * or any other length leaves focus where it is.
 */
package com.vellanix.controller;

import com.vellanix.utility.PinEntryEdittext;

final class PinCompleteListener implements PinEntryEdittext.OnPinEnteredListener {
   final ProfileCreation profileCreation;

   PinCompleteListener(ProfileCreation profileCreation) {
      this.profileCreation = profileCreation;
   }

   public final void onPinEntered(CharSequence str) {
      if (str != null) {
         if (str.length() == 4) {
            this.profileCreation.confirmPasswordInput.requestFocus();
         }
      }

   }
}
