/*
 * Mirrors a checkbox into two ProfileCreation flags, isBusy and visible, which both end up equal
 * to the box's checked state.
 */
package com.vellanix.controller;

import android.widget.CompoundButton;

final class ProfileCheckedListener implements CompoundButton.OnCheckedChangeListener {
   final ProfileCreation profileCreation;

   ProfileCheckedListener(ProfileCreation profileCreation) {
      this.profileCreation = profileCreation;
   }

   public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
      // Reads the button's own state, which matches the isChecked argument.
      this.profileCreation.isBusy = buttonView.isChecked();
      if(this.profileCreation.isBusy) {
         this.profileCreation.visible = true;
      } else {
         this.profileCreation.visible = false;
      }

   }
}
