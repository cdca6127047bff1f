/*
 * Runs a five-second countdown for SimVerify that shows progress on each one-second tick. When it
 * ends, it dismisses the progress and calls retryGenerateOtp.
 */
package com.vellanix.controller;

import android.os.CountDownTimer;
import android.util.Base64;

import app.util.AppUtils2;


final class SmsResendTimer extends CountDownTimer {
    final SimVerify verify;

    final String message;

    final String tag;

    SmsResendTimer(SimVerify simVerify, String str, String str2) {
        super(5000L, 1000L);

        this.verify = simVerify;
        this.message = str;
        this.tag = str2;
    }

    public final void onFinish() {
        this.verify.dismissProgress();
        // The first argument is the Base64 of the message bytes (flag 0 is Base64.DEFAULT,
        // platform charset), then '#', then the tag; the raw message is passed second.
        this.verify.retryGenerateOtp(Base64.encodeToString(this.message.getBytes(), 0) + '#' + this.tag, this.message);
    }

    public final void onTick(long j) {
        this.verify.showProgress();
    }
}
