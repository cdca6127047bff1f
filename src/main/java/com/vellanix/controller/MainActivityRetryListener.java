/*
 * Retry action for MainActivity's error dialog. It refreshes the saved timestamp and dismisses the
 * static dialog. It then repeats device-id, secure-store and locale setup before validating the
 * intent data again.
 */
package com.vellanix.controller;

import android.content.Context;
import android.view.View;

import app.util.AppUtils2;

final class MainActivityRetryListener implements View.OnClickListener {
    final MainActivity activity;
    final Context context;

    MainActivityRetryListener(MainActivity activity, MainActivity context) {
        this.activity = activity;
        this.context = context;
    }

    public final void onClick(View view) {
        AppUtils2.saveCurrentTimestamp(this.context);
        MainActivity.errorDialog.dismiss();
        MainActivity mainActivity = this.activity;
        mainActivity.ensureDeviceId();
        AppUtils2.initSecureStore(this.context, false);
        AppUtils2.applyLocaleFromLanguage(this.context);
        mainActivity.validateIntentData();
    }
}
