/*
 * Records the gender chosen in a radio group on the profile creation screen, unless the session
 * has gone stale.
 */
package com.vellanix.controller;

import android.widget.RadioGroup;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class ProfileCreationGenderListener implements RadioGroup.OnCheckedChangeListener {
   final ProfileCreation creation;

   ProfileCreationGenderListener(ProfileCreation creation) {
      this.creation = creation;
   }

   public final void onCheckedChanged(RadioGroup group, int checkedId) {
      ProfileCreation current;
      // When the staleness check holds, the user gets the login redirect dialog and the selection
      // is not stored.
      if(AppUtils2.isTimestampStale15Min(this.creation.activity)) {
         current = this.creation;
         AppUtils2.showLoginRedirectDialog(current.activity, current.getString(R.string.sessiontimeout));
      } else {
         // Otherwise the timestamp is refreshed and the label is stored as Female, Male or
         // Transgender. An unknown id leaves the previous label unchanged.
         AppUtils2.saveCurrentTimestamp(this.creation.activity);
         switch(checkedId) {
         case R.id.radioFemale:
            this.creation.pendingLabel = "Female";
            return;
         case R.id.radioMale:
            this.creation.pendingLabel = "Male";
            return;
         case R.id.radiotrans:
            this.creation.pendingLabel = "Transgender";
         default:
         }
      }

   }
}
