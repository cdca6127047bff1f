/*
 * Hides progress as soon as a profile reply arrives, then hands the raw response and the request's
 * key to ProfileCreation.handleVirAddrResponse.
 */
package com.vellanix.controller;

import com.android.volley.Response;

import app.util.AppUtils2;

final class ProfileResponseListener implements Response.Listener {

   final ProfileCreation profileCreation;
   final String key;

   ProfileResponseListener(ProfileCreation profileCreation, String key) {
      this.profileCreation = profileCreation;
      this.key = key;
   }

   @Override
   public final void onResponse(Object response) {
      this.profileCreation.dismissProgress();
      try {
         ProfileCreation.handleVirAddrResponse(this.profileCreation, response, this.key);
      } catch (Exception e) {
         // A handler failure is logged only; progress is already dismissed, so the screen is not
         // left waiting.
         AppUtils2.logError(e);
      }
   }
}
