/*
 * Dialog button handler for SIM verification that closes the dialog for any button pressed and
 * then opens the tour page.
 */
package com.vellanix.controller;

import android.content.DialogInterface;

final class SimVerifyDialogListener implements DialogInterface.OnClickListener {
   final SimVerify verify;

   SimVerifyDialogListener(SimVerify verify) {
      this.verify = verify;
   }

   public final void onClick(DialogInterface dialogInterface, int which) {
      dialogInterface.dismiss();
      this.verify.openTourPage();
   }
}
