/*
 * On click, dismisses the SIM verification alert dialog and then runs the SMS check and send step
 * with the stored context.
 */
package com.vellanix.controller;

import android.content.Context;
import android.view.View;

final class SimVerifyClickListener implements View.OnClickListener {
   final SimVerify verify;
   final Context context;

   SimVerifyClickListener(SimVerify verify, SimVerify context) {
      this.verify = verify;
      this.context = context;
   }

   public final void onClick(View view) {
      this.verify.alertDialog.dismiss();
      this.verify.checkAndSendSms(this.context);
   }
}
