/*
 * On click, dismisses MainActivity's shared static error dialog and then finishes the activity it
 * was built with.
 */
package com.vellanix.controller;

import android.view.View;


import app.util.AppUtils2;

final class MainActivityExitListener implements View.OnClickListener {
    final MainActivity activity;

    MainActivityExitListener(MainActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        MainActivity.errorDialog.dismiss();
        this.activity.finish();
    }
}
