/*
 * Volley success path for the change-password request. It closes the wait dialog first, so the
 * dialog closes even if handling fails. It then passes the reply and its msgId to
 * handleChangePwdResponse and logs any exception.
 */
package com.vellanix.fragments;

import com.android.volley.Response;

import app.util.AppUtils2;

final class ChangePwdResponseListener implements Response.Listener<Object> {
    private final Frag_ForgotPassword activity;
    private final String msgId;

    ChangePwdResponseListener(Frag_ForgotPassword activity, String msgId) {
        this.activity = activity;
        this.msgId = msgId;
    }

    @Override
    public void onResponse(Object response) {
        activity.dismissProgress();

        try {
            Frag_ForgotPassword.handleChangePwdResponse(activity, response, msgId);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }
}
