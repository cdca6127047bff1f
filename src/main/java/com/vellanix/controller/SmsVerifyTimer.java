/*
 * Counts down five seconds in one-second steps, showing SimVerify's progress on each tick. At the
 * end it hides the progress and retries OTP generation, in the same way as SmsResendTimer.
 */
package com.vellanix.controller;

import android.os.CountDownTimer;
import android.util.Base64;

import app.util.AppUtils2;


final class SmsVerifyTimer extends CountDownTimer {
    final SimVerify verify;

    final String message;

    final String tag;

    SmsVerifyTimer(SimVerify simVerify, String str, String str2) {
        super(5000L, 1000L);
        this.verify = simVerify;
        this.message = str;
        this.tag = str2;
    }

    public final void onFinish() {
        this.verify.dismissProgress();
        // The encoded message and the tag are joined with '#', and the unencoded message goes
        // along as the second argument.
        this.verify.retryGenerateOtp(Base64.encodeToString(this.message.getBytes(), 0) + '#' + this.tag, this.message);
    }

    public final void onTick(long j) {
        this.verify.showProgress();
    }
}
