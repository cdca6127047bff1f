/*
 * Starts the login page's user loading and VMN fetch each time the attached view is clicked.
 */
package com.vellanix.controller;

import android.view.View;

final class LoginPageSubmitListener implements View.OnClickListener {
   final LoginPage page;

   LoginPageSubmitListener(LoginPage page) {
      this.page = page;
   }

   public final void onClick(View view) {
      this.page.loadUserAndFetchVmn();
   }
}
