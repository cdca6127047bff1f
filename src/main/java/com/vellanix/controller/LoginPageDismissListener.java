/*
 * On click, dismisses the held dialog and then closes the login page together with the activities
 * below it that share its task affinity.
 */
package com.vellanix.controller;

import android.app.Dialog;
import android.view.View;

final class LoginPageDismissListener implements View.OnClickListener {
   final LoginPage loginPage;
   final Dialog dialog;

   LoginPageDismissListener(LoginPage loginPage, Dialog dialog) {
      this.loginPage = loginPage;
      this.dialog = dialog;
   }

   public final void onClick(View view) {
      this.dialog.dismiss();
      this.loginPage.finishAffinity();
   }
}
