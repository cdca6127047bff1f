/*
 * Back-arrow handler that opens LoginPage with "GoToPage" set to "NORMAL" and an empty
 * "MerchantData".
 */
package com.vellanix.fragments;

import android.content.Intent;
import android.view.View;

import com.vellanix.controller.LoginPage;

final class LoginClickListener implements View.OnClickListener {
    private final Frag_ForgotPassword activity;

    LoginClickListener(Frag_ForgotPassword activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent loginIntent = new Intent(activity.context, LoginPage.class);
        loginIntent.putExtra("GoToPage", "NORMAL");
        loginIntent.putExtra("MerchantData", "");
        // CLEAR_TOP: if a LoginPage is already in the task, the activities above it, this one
        // included, are closed.
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(loginIntent);
    }
}
