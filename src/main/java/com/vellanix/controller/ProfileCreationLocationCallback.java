/*
 * Handles the result of a location settings check for the profile creation screen and offers the
 * system resolution dialog when one is available.
 */
package com.vellanix.controller;

import android.content.IntentSender;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationSettingsResult;


import app.util.AppUtils2;

final class ProfileCreationLocationCallback implements ResultCallback {
   final ProfileCreation creation;

   ProfileCreationLocationCallback(ProfileCreation creation) {
      this.creation = creation;
   }

   public final void onResult(Result result) {
      Status status = ((LocationSettingsResult)result).getStatus();
      int statusCode = status.getStatusCode();
      // Only status code 6, the Play services resolution-required code, leads to any action. Code
      // 0, code 8502 and every other code fall through and do nothing.
      if(statusCode != 0) {
         if(statusCode != 6) {
            if(statusCode != 8502) {
               return;
            }
         } else {

            try {
               // Request code 1 identifies this resolution when its outcome is delivered back to
               // the activity's onActivityResult.
               status.startResolutionForResult(this.creation, 1);
               return;
            } catch (IntentSender.SendIntentException e) {
               // The resolution could not be started; nothing else to do.
            }
         }
      }

   }
}
