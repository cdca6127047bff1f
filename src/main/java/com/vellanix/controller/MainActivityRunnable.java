/*
 * Deferred navigation step for MainActivity, chosen by the action code: code 0 replaces
 * MainActivity with LoginPage, and every other code opens the tour page.
 */
package com.vellanix.controller;

import android.content.Intent;

public final class MainActivityRunnable implements Runnable {
    public final int action;
    public final MainActivity activity;

    @Override
    public final void run() {
        switch (this.action) {
            case 0: {
                // The activity is finished before LoginPage starts, yet its fields are still read
                // afterwards, because finish only schedules the close.
                final MainActivity mainActivity = this.activity;
                mainActivity.finish();
                final Intent intent = new Intent(mainActivity, LoginPage.class);
                // The target page, merchant data and original transaction ID travel to LoginPage
                // as extras. FLAG_ACTIVITY_CLEAR_TOP drops any activities above an existing
                // LoginPage.
                intent.putExtra("GoToPage", mainActivity.goToPage);
                intent.putExtra("MerchantData", mainActivity.merchantData);
                intent.putExtra("OrgTxnID", mainActivity.orgTxnId);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mainActivity.startActivity(intent);
                return;
            }
            case 1: {
                this.activity.openTourPage();
                return;
            }
            default: {
                this.activity.openTourPage();
                return;
            }
        }
    }

    public MainActivityRunnable(MainActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
}
