/*
 * When a profile request fails, hides the progress indicator and passes the network error message
 * to AppUtils2.showErrorAndLogin, using the profile activity as the context.
 */
package com.vellanix.controller;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.util.AppUtils2;

final class ProfileErrorListener implements Response.ErrorListener {

   final ProfileCreation profileCreation;

   ProfileErrorListener(ProfileCreation profileCreation) {
      this.profileCreation = profileCreation;
   }

   @Override
   public final void onErrorResponse(VolleyError error) {
      this.profileCreation.dismissProgress();
      AppUtils2.showErrorAndLogin(this.profileCreation.activity, AppUtils2.getNetworkErrorMessage(this.profileCreation.activity));
   }
}
