/*
 * Broadcast receiver that checks for the SMS Retriever action and then requires extras, a SUCCESS
 * status and a non-null message before calling the listener. Any other action, missing extras or
 * status, or a null listener ends the call silently, so a message that arrives before setListener
 * is lost.
 */
package com.vellanix.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import app.util.StringCallback;

/**
 * Receives the SMS Retriever broadcast and hands the text of a retrieved message to the listener.
 * Timeouts and other statuses are ignored.
 */
public class OTPReceiver extends BroadcastReceiver {
    private StringCallback listener;

    public void setListener(StringCallback listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) return;
        Bundle extras = intent.getExtras();
        if (extras == null) return;
        // The status is read untyped and cast, so a value that is not a Status throws here.
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status != null && status.getStatusCode() == CommonStatusCodes.SUCCESS) {
            String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
            if (message != null && listener != null) {
                listener.accept(message);
            }
        }
    }
}
