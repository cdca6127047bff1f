/*
 * Handles the sent result for the SimVerify SMS. Known failure codes show a matching toast and
 * close SimVerify, and unknown non-success codes are ignored. On API level 30 and above, a
 * successful send is handled like a delivery in SmsDeliveryReceiver. It resets and restarts from
 * MainActivity when isActive is set, and otherwise shows the delivered toast.
 */
package com.vellanix.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class SmsSentReceiver extends BroadcastReceiver {
    final SimVerify verify;

    SmsSentReceiver(SimVerify simVerify) {
        this.verify = simVerify;
    }

    public final void onReceive(Context context, Intent intent) {
        int resultCode = getResultCode();
        int i = R.string.unabletosendsms;
        if (resultCode != -1) {
            // Codes 1 to 4 are SmsManager's generic failure, radio off, null PDU and no service
            // results, and each one selects its own message.
            switch (resultCode) {
                case 1:
                    i = R.string.unabletosendsms;
                    break;
                case 2:
                    i = R.string.radiooff;
                    break;
                case 3:
                    i = R.string.pdunotfound;
                    break;
                case 4:
                    i = R.string.simnotdetected;
                    break;
                default:
                    // Any other code returns before the toast, so SimVerify stays open.
                    return;
            }
            Toast.makeText(context, this.verify.getString(i), Toast.LENGTH_SHORT).show();
            this.verify.finish();
        } else if (Build.VERSION.SDK_INT >= 30) {
            if (MainActivity.isActive) {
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
