/*
 * Handles the delivery report for the SMS sent during SimVerify. A failed report shows a toast and
 * closes SimVerify. A successful report is acted on here only below API level 30. In that case it
 * restarts from MainActivity when MainActivity.isActive is set, and otherwise shows a delivered
 * toast.
 */
package com.vellanix.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class SmsDeliveryReceiver extends BroadcastReceiver {
    final SimVerify verify;

    SmsDeliveryReceiver(SimVerify simVerify) {
        this.verify = simVerify;
    }

    public final void onReceive(Context context, Intent intent) {
        int resultCode = getResultCode();
        int i = R.string.nostatusreceivedforsms;
        // -1 is Activity.RESULT_OK. Any other code shows nostatusreceivedforsms, except 0
        // (RESULT_CANCELED), which selects smsnotdelivered.
        if (resultCode != -1) {
            switch (resultCode) {
                case 0:
                    i = R.string.smsnotdelivered;
                    break;

            }
            Toast.makeText(context, this.verify.getString(i), Toast.LENGTH_SHORT).show();
            this.verify.finish();
        } else if (Build.VERSION.SDK_INT < 30) {
            if (MainActivity.isActive) {
                // isActive is cleared first, so a second success report would take the
                // delivered-toast path. Prefs are then wiped and MainActivity is started with
                // CLEAR_TOP.
                MainActivity.isActive = false;
                Toast.makeText(verify.getApplicationContext(), this.verify.getString(R.string.appswitcherror), Toast.LENGTH_SHORT).show();
                AppUtils2.clearAllPrefs(this.verify.activity);
                this.verify.finish();
                Intent intent2 = new Intent(verify.getApplicationContext(), MainActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.verify.startActivity(intent2);
                return;
            }
            Toast.makeText(verify.getApplicationContext(), this.verify.getString(R.string.smsdelivered), Toast.LENGTH_SHORT).show();
        }
    }
}
