/*
 * Handles a login reply by hiding progress and clearing the PIN field. It then passes the response
 * text and the request's key to LoginPage.handleLoginResponse.
 */
package com.vellanix.controller;

import com.android.volley.Response;

import app.util.AppUtils2;

final class LoginResponseListener implements Response.Listener {
   final LoginPage loginPage;
   final String key;

   LoginResponseListener(LoginPage loginPage, String key) {
      this.loginPage = loginPage;
      this.key = key;
   }

   @Override
   public final void onResponse(Object response) {
      try {

         this.loginPage.dismissProgress();
         this.loginPage.pinEntry.setText("");
         LoginPage.handleLoginResponse(this.loginPage, response.toString(), this.key);
      } catch (Exception e) {
         // An exception from the handler is only logged; the PIN has already been cleared by then.
         AppUtils2.logError(e);
      }
   }
}
