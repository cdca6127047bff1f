/*
 * Re-runs LoginPage's PIN validation on every edit of the watched field. The before-change and
 * after-change hooks are left empty, so validation happens once per change, from onTextChanged.
 */
package com.vellanix.controller;

import android.text.Editable;
import android.text.TextWatcher;

final class LoginTextWatcher implements TextWatcher {
   final LoginPage loginPage;
   LoginTextWatcher(LoginPage loginPage) {
      this.loginPage = loginPage;
   }

   @Override
   public final void beforeTextChanged(CharSequence s, int start, int count, int after) {

   }

   @Override
   public final void onTextChanged(CharSequence s, int start, int before, int count) {

      LoginPage.validatePin(loginPage);
   }

   @Override
   public final void afterTextChanged(Editable edit) {

   }
}
