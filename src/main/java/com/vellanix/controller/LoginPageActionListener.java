/*
 * Click listener that forwards each click to the held login page's openLanguageSelection method,
 * without looking at the clicked view.
 */
package com.vellanix.controller;

import android.view.View;

final class LoginPageActionListener implements View.OnClickListener {
    final LoginPage page;

    LoginPageActionListener(LoginPage page) {
        this.page = page;
    }

    @Override
    public final void onClick(View v) {
        this.page.openLanguageSelection();
    }
}
