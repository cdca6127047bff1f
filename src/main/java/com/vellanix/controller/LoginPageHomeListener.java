/*
 * Resets the user's session on click: it dismisses the dialog, wipes saved preferences and cached
 * account details, and restarts MainActivity as the root of a fresh task.
 */
package com.vellanix.controller;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import app.parse.ResponseParser;
import app.util.AppUtils2;

final class LoginPageHomeListener implements View.OnClickListener {
    final LoginPage loginPage;
    final Dialog dialog;

    LoginPageHomeListener(LoginPage loginPage, Dialog dialog) {
        this.loginPage = loginPage;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        this.dialog.dismiss();
        LoginPage loginPage2 = this.loginPage;
        // Clearing the preferences and the static account details keeps the next screen from
        // seeing the previous session's data.
        AppUtils2.clearAllPrefs(loginPage2.activity);
        ResponseParser.accountDetails = null;
        Intent intent = new Intent(loginPage2.activity, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK, and the
        // pair empties the task before MainActivity starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginPage2.activity.startActivity(intent);
        loginPage2.activity.finish();
    }
}
