/*
 * Volley error path for the change-password request: closes the wait dialog and shows the common
 * communication error dialog, whatever the failure was.
 */
package com.vellanix.fragments;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class ChangePwdErrorListener implements Response.ErrorListener {
    private final Frag_ForgotPassword activity;

    ChangePwdErrorListener(Frag_ForgotPassword activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.dismissProgress();
        AppUtils2.showHomeErrorDialog(activity.context, activity.getResources().getString(R.string.err_msg_commm));
    }
}
