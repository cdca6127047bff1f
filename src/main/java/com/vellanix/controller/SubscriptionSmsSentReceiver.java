/*
 * Broadcast receiver for the result of an SMS send started from SimVerify. It maps failure codes
 * to a toast. On success with Android 11 or later, it either reports delivery or, when
 * MainActivity.isActive is set, clears preferences, closes SimVerify and restarts MainActivity.
 */
package com.vellanix.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

/**
 * Like SmsSentReceiver, except that failure codes only show a reason and leave the screen open.
 */
final class SubscriptionSmsSentReceiver extends BroadcastReceiver {
    /**
     * The screen whose context, strings, activity field and lifecycle the receiver uses. It must
     * still be valid when the broadcast arrives.
     */
    final SimVerify verify;

    SubscriptionSmsSentReceiver(SimVerify simVerify) {
        this.verify = simVerify;
    }

    public final void onReceive(Context context, Intent intent) {
        int resultCode = getResultCode();
        int i;
        // -1 is Activity.RESULT_OK. Failure codes other than 1 to 4 return without a message.
        if (resultCode != -1) {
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
                    return;
            }

        } else {
            // Below API 30, success is ignored here.
            if (Build.VERSION.SDK_INT < 30) {
                return;
            }
            // MainActivity.isActive is static state shared with MainActivity, and it is read and
            // cleared here.
            if (MainActivity.isActive) {
                // Cleared before the restart, so a later success shows the delivered toast.
                MainActivity.isActive = false;
                // The application context keeps the toast showing after finish() closes this
                // screen.
                Toast.makeText(verify.getApplicationContext(), this.verify.getString(R.string.appswitcherror), Toast.LENGTH_SHORT).show();
                AppUtils2.clearAllPrefs(this.verify.activity);
                this.verify.finish();
                Intent intent2 = new Intent(verify.getApplicationContext(), MainActivity.class);
                // CLEAR_TOP removes any activities that sit above an existing MainActivity in the
                // task.
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                this.verify.startActivity(intent2);
                return;
            }
            Toast.makeText(verify.getApplicationContext(), this.verify.getString(R.string.smsdelivered), Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached only from cases 1 to 4, so i is always assigned here.
        Toast.makeText(context, this.verify.getString(i), Toast.LENGTH_SHORT).show();
    }

}
