package com.vellanix.ippbpsp;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.vellanix.controller.MainActivity;

import app.util.AppUtils2;

import java.security.SecureRandom;
import java.util.Objects;

import javax.net.ssl.X509TrustManager;

public class GCMNotificationIntentService extends IntentService
{
    /**
     * Set from the extras of each message and only read within the same onHandleIntent call.
     */
    String body;
    String category;

    /**
     * The name passed to super names the IntentService worker thread.
     */
    public GCMNotificationIntentService()   { super("GcmIntentService"); }

    @Override
    protected final void onHandleIntent(Intent intent)
    {
        Bundle extras = intent.getExtras();
        // Throws NullPointerException when the intent carries no extras, so a message without
        // extras ends here.
        Objects.requireNonNull(extras).getString("body");
        X509TrustManager trustManager = AppUtils2.trustManager;
        String pending_count = AppUtils2.getPendingApprovalCount(getApplicationContext());
        // A missing count stays missing; otherwise it is parsed and incremented, so "3" is saved
        // as "4". A non-numeric value throws from parseInt here, outside the try below.
        if (pending_count != null) { int cnt = Integer.parseInt(pending_count); pending_count = "" + (cnt + 1); AppUtils2.savePendingApprovalCount(getApplicationContext(), pending_count); }
        // The refresh broadcast goes out for every message that reaches this point, before the
        // body and category are checked.
        Intent broadcast = new Intent();
        broadcast.setAction("com.as400samplecode.intent.action.PROCESS_RESPONSE");
        broadcast.addCategory("android.intent.category.DEFAULT");
        String temp = "1";
        broadcast.putExtra("RESPONSE_STRING", temp);
        sendBroadcast(broadcast);
        if (!extras.isEmpty())
        {
            body = extras.getString("body");
            category = extras.getString("category");
            // A null or empty body shows nothing.
            if (body != null && body.length() > 0) {
                try {
                    // Categories match ignoring case. LOG and NAC skip the specific checks and,
                    // like null, empty or unknown categories, fall through to the default
                    // notification.
                    if (category != null && category.length() > 0 && !category.equalsIgnoreCase("LOG") && !category.equalsIgnoreCase("NAC"))
                    {
                        if (category.equalsIgnoreCase("PLA")) { showMarketNotification(body); return; }
                        if (category.equalsIgnoreCase("PAS") || category.equalsIgnoreCase("MAN")) { showCollectNotification(body); return; }
                    }
                    // any other category falls back to the login notification
                    showDefaultNotification(body);
                }
                catch (Exception ignored) { X509TrustManager currentTrustManager = AppUtils2.trustManager; }
            }
        }
    }

    /**
     * Posts a notification whose tap opens MainActivity with GoToPage set to COLLECT.
     */
    private void showCollectNotification(String body)
    {
        String title = "UPI";
        String msg = body;
        // nextInt(8999) returns 0 to 8998, so ids run from 1000 to 9998. The same value serves as
        // the PendingIntent request code, which keeps each notification's tap intent distinct; a
        // repeated draw replaces the earlier notification.
        int notificationId=new SecureRandom().nextInt(8999) + 1000;
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.putExtra("GoToPage", "COLLECT");
        // With CLEAR_TOP and SINGLE_TOP, a running MainActivity is reused and the activities above
        // it are removed, rather than a new copy being stacked.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // FLAG_IMMUTABLE is required for PendingIntents from API 31 on and stops receivers from
        // altering the intent.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        final String CHANNEL_ID = "01";
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, CHANNEL_ID);
        notification.setContentTitle(title);
        notification.setContentText("" + msg);
        final int version   = Build.VERSION.SDK_INT;
        notification.setColor(32768);
        notification.setSmallIcon(R.drawable.indiapostlogonotest); // the OS refuses a notification without one
        notification.setLargeIcon( BitmapFactory.decodeResource( this.getResources(), R.drawable.indiapostlogonotest ));
        notification.setContentIntent(resultPendingIntent);
        notification.setDefaults(7);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(msg);
        notification.setStyle(bigTextStyle);
        notification.setContentText("" + msg);
        notification.setAutoCancel(true);
        // Channels exist only from API 26 on. Creating a channel whose id already exists just
        // updates it, so running this on every notification makes no duplicates.
        if (version >= 26) { NotificationChannel channel = new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_HIGH); Objects.requireNonNull(notificationManager); notificationManager.createNotificationChannel(channel); }
        Objects.requireNonNull(notificationManager); notificationManager.notify(notificationId, notification.build());
    }
    private void showMarketNotification(String body)
    {
        String title = "UPI";
        String msg = body; int notificationId=new SecureRandom().nextInt(8999) + 1000; int flags = PendingIntent.FLAG_IMMUTABLE;
        Intent notificationIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.paymentapp"));
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // a service starts an activity only in a new task
        startActivity(notificationIntent);
        // The same intent, with NEW_TASK set, is wrapped for the notification tap.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, notificationId, notificationIntent, flags);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        final String CHANNEL_ID = "01";
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, CHANNEL_ID);
        notification.setContentTitle(title);
        notification.setContentText("" + msg);
        final int version   = Build.VERSION.SDK_INT;
        notification.setColor(32768);
        notification.setSmallIcon(R.drawable.indiapostlogonotest); // the OS refuses a notification without one
        notification.setLargeIcon( BitmapFactory.decodeResource( this.getResources(), R.drawable.indiapostlogonotest ));
        notification.setContentIntent(resultPendingIntent);
        notification.setDefaults(7);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(msg);
        notification.setStyle(bigTextStyle);
        notification.setContentText("" + msg);
        notification.setAutoCancel(true);
        // Uses the same channel id "01" as the other builders, so all three notification types
        // share one user-visible channel.
        if (version >= 26) { NotificationChannel channel = new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_HIGH); Objects.requireNonNull(notificationManager); notificationManager.createNotificationChannel(channel); }
        Objects.requireNonNull(notificationManager);
        notificationManager.notify(notificationId, notification.build());
    }

    /**
     * Fallback for every category not routed elsewhere; a tap opens MainActivity with GoToPage set
     * to LOGIN.
     */
    private void showDefaultNotification(String body)
    {
        String msg = body;
        int notificationId=new SecureRandom().nextInt(8999) + 1000;
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.putExtra("GoToPage", "LOGIN");
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        final String CHANNEL_ID = "01";
        NotificationCompat.Builder notification = new NotificationCompat.Builder(this, CHANNEL_ID);
        notification.setContentTitle("UPI");
        notification.setContentText("" + msg);
        final int version   = Build.VERSION.SDK_INT;
        notification.setColor(32768);
        notification.setSmallIcon(R.drawable.indiapostlogonotest); // the OS refuses a notification without one
        notification.setLargeIcon( BitmapFactory.decodeResource( this.getResources(), R.drawable.indiapostlogonotest ));
        notification.setContentIntent(resultPendingIntent);
        notification.setDefaults(7);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(msg);
        notification.setStyle(bigTextStyle);
        notification.setContentText("" + msg);
        notification.setAutoCancel(true);
        // Here the channel name is the literal "UPI", which matches the title the other builders
        // pass, so the shared channel keeps one name.
        if (version >= 26) { NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "UPI", NotificationManager.IMPORTANCE_HIGH); Objects.requireNonNull(notificationManager); notificationManager.createNotificationChannel(channel); }
        Objects.requireNonNull(notificationManager); notificationManager.notify(notificationId, notification.build());
    }
}
