/*
 * Closes a given dialog when a view is clicked, holding the dialog reference from construction.
 */
package com.vellanix.controller;

import android.app.Dialog;
import android.view.View;

final class DialogDismissListener implements View.OnClickListener {
   final Dialog dialog;

   DialogDismissListener(Dialog dialog) {
      this.dialog = dialog;
   }

   public final void onClick(View view) {
      this.dialog.dismiss();
   }
}
