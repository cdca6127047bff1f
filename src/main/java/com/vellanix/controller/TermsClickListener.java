/*
 * Opens the terms and conditions screen while the session is still fresh; a stale session shows
 * the session-timeout redirect dialog instead.
 */
package com.vellanix.controller;

import android.content.Intent;
import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class TermsClickListener implements View.OnClickListener {
   final ProfileCreation profileCreation;

   TermsClickListener(ProfileCreation profileCreation) {
      this.profileCreation = profileCreation;
   }

   public final void onClick(View view) {
      if (AppUtils2.isTimestampStale15Min(profileCreation.activity)) {
         AppUtils2.showLoginRedirectDialog(profileCreation.activity, profileCreation.getString(R.string.sessiontimeout));
      } else {
         // MainActivity.isStarted is set to true, and the timestamp is saved, before the terms
         // screen starts.
         MainActivity.isStarted = true;
         AppUtils2.saveCurrentTimestamp(profileCreation.activity);
         Intent intent = new Intent(this.profileCreation.activity, TermsConditionFrag.class);
         this.profileCreation.startActivity(intent);
      }
   }
}
