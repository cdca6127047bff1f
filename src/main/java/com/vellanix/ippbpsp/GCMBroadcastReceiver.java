/*
 * Forwards each received broadcast to GCMNotificationIntentService by retargeting the incoming
 * intent at it. It starts the service as a wakeful service so the device stays awake while it
 * runs.
 */
package com.vellanix.ippbpsp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

public class GCMBroadcastReceiver extends BroadcastReceiver
{
    @Override
    public final void onReceive(Context context, Intent intent)
    {
        ComponentName comp = new ComponentName(context.getPackageName(), GCMNotificationIntentService.class.getName());
        WakefulBroadcastReceiver.startWakefulService(context, (intent.setComponent(comp)));
        // Marks the result as OK for callers that sent an ordered broadcast.
        setResultCode(Activity.RESULT_OK);
    }
}
