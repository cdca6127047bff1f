/*
 * Handles clicks for two different screens and picks the behaviour by the action code given at
 * construction.
 */
package com.vellanix.controller;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.collections.Preconditions;

/**
 * Action 0 casts the activity to SimVerify and dismisses its alert dialog. Any other value casts
 * it to ValidateOtpPage and finishes it, so passing the wrong activity type for the code throws
 * ClassCastException.
 */
public final class FragmentClickListener implements View.OnClickListener {
    public final int action;
    public final FragmentActivity activity;

    @Override
    public final void onClick(final View view) {
        switch (this.action) {
            case 0: {
                final SimVerify simVerify = (SimVerify) this.activity;
                simVerify.alertDialog.dismiss();
                return;
            }
            default: {
                final ValidateOtpPage otpPage = (ValidateOtpPage) this.activity;
                final int defaultInt = ValidateOtpPage.DEFAULT_INT;
                Preconditions.checkNotNullParam(otpPage, "this$0");
                otpPage.finish();
                return;
            }
        }
    }

    public FragmentClickListener(FragmentActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
}
