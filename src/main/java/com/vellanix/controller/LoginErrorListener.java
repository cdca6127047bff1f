/*
 * When a login request fails, hides the progress indicator, clears the entered PIN so the user
 * must retype it, and shows a long communication-error toast.
 */
package com.vellanix.controller;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.ippbpsp.R;

final class LoginErrorListener implements Response.ErrorListener {

    final LoginPage loginPage;

    LoginErrorListener(LoginPage loginPage) {
        this.loginPage = loginPage;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {


        this.loginPage.dismissProgress();
        this.loginPage.pinEntry.setText("");

        Toast.makeText(loginPage.activity, loginPage.getResources().getString(R.string.err_msg_commm), Toast.LENGTH_LONG).show();
        return;


    }
}
