/*
 * Reacts to the delivery result of an SMS sent during SIM verification, read through
 * getResultCode. A cancelled result shows a not-delivered toast, and other result codes are
 * ignored.
 */
package com.vellanix.controller;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class SmsStatusReceiver extends BroadcastReceiver {
    final SimVerify simVerify;

    SmsStatusReceiver(SimVerify simVerify) {
        this.simVerify = simVerify;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (this.getResultCode()) {
            case Activity.RESULT_OK: {
                // On API level 30 (R) and above, a successful result does nothing here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    break;
                }
                // If MainActivity.isActive is set, the flag is reset, all preferences are cleared
                // and verification restarts from MainActivity with CLEAR_TOP. Otherwise only a
                // delivered toast appears.
                if (MainActivity.isActive) {
                    MainActivity.isActive = false;
                    Toast.makeText(simVerify.getApplicationContext(), simVerify.getString(R.string.appswitcherror), Toast.LENGTH_SHORT).show();
                    AppUtils2.clearAllPrefs(simVerify.activity);
                    // The current screen is finished before the new MainActivity starts.
                    simVerify.finish();
                    Intent sms_intent = new Intent(simVerify.getApplicationContext(), MainActivity.class);
                    sms_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    simVerify.startActivity(sms_intent);
                } else {
                    Toast.makeText(simVerify.getApplicationContext(), simVerify.getString(R.string.smsdelivered), Toast.LENGTH_SHORT).show();
                }
                break;
            }
            case Activity.RESULT_CANCELED: {
                Toast.makeText(context, simVerify.getString(R.string.smsnotdelivered), Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
