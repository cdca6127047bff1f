/*
 * Reads the data map of each push message and turns any message that has a body into a
 * high-importance notification on channel "01". onMessageReceived routes by category,
 * case-insensitively. PLA goes to showUpdateNotification and PAS to showCollectNotification. Every
 * other value, including a missing or empty category, gets a notification that opens MainActivity
 * with GoToPage LOGIN. The title field is set before any helper runs, and both helpers read it
 * from there, so they depend on being called only after onMessageReceived has stored it.
 */
package com.vellanix.ippbpsp

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import com.vellanix.controller.MainActivity
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.security.SecureRandom

/**
 * Shows incoming push messages as notifications.
 */

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * These are fields rather than locals: onMessageReceived overwrites them for each message, and
     * the helpers read title from here.
     */
    private var title: String = "UPI"
    private var body: String = ""
    private var category: String? = null

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        val data = remoteMessage.data
        category = data["category"]
        val message = data["body"]
        title = data["title"].toString()
        body = message.toString()
        // Without a body in the data map nothing is shown at all, whatever the category.
        if (message != null) {
            // The try also covers both helper calls, so a failure on any path is only printed.
            try {
                if (category != null && category!!.length > 0) {
                    // LOG and NAC fall through to the same plain notification as an unknown
                    // category; the empty branch only marks that.
                    if (category.equals("LOG", true) || category.equals(
                            "NAC",
                            true
                        )
                    ) {
                        // shown as a plain notification below
                    } else if (category.equals("PLA", true)) {
                        showUpdateNotification(body)
                        return
                    } else if (category.equals("PAS", true)) {
                        showCollectNotification(body)
                        return
                    }
                }
                // Notification
                //sending notification to android

                val bodyMsg = body
                // nextInt(8999) yields 0 to 8998, so ids run from 1000 to 9998. A random id lets
                // several notifications stay on screen rather than replacing one another, though
                // two can still collide.
                val id =
                    SecureRandom().nextInt(8999) + 1000 // random notification id

                // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and delivers
                // the GoToPage extra to it through onNewIntent, instead of stacking a new copy.
                val intent = Intent(this, MainActivity::class.java).apply {
                    putExtra("GoToPage", "LOGIN")
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                }
                // The id is also the request code, so each notification gets its own PendingIntent
                // rather than matching an earlier one with the same intent.
                val pendingIntent =
                    PendingIntent.getActivity(
                        this,
                        id /* Request code */, intent,
                        PendingIntent.FLAG_IMMUTABLE
                    )
                val notificationManager =
                    getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager


                // The builder's channel id must match the channel created below for the
                // notification to appear on Android 8.0 and later.
                val notificationBuilder =
                    NotificationCompat.Builder(this, "01").apply {
                        setContentTitle(title)
                        setContentText("" + bodyMsg)
                        setColor(resources.getColor(R.color.colorAccent))
                        setSmallIcon(R.drawable.indiapostlogonotest)
                        setContentIntent(pendingIntent)
                        setDefaults(7)
                        setStyle(NotificationCompat.BigTextStyle().bigText(bodyMsg)) // big text style
                        setContentText("" + bodyMsg)
                        setAutoCancel(true)
                    }


                // From Android 8.0 a notification on a channel that was never created is not
                // shown, so "01" is created before every notify; creating an existing channel
                // again leaves its user-visible settings unchanged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    val channel = NotificationChannel(
                        "01",
                        "UPI",
                        NotificationManager.IMPORTANCE_HIGH
                    )
                    notificationManager.createNotificationChannel(channel)
                }
                notificationManager.notify(id, notificationBuilder.build())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }


    /**
     * Built like the plain notification, but it opens MainActivity with GoToPage COLLECT and adds
     * the app logo as a large icon, decoded from resources on each call.
     */
    private fun showCollectNotification(message: String) {
        val id =
            SecureRandom().nextInt(8999) + 1000 // random notification id

        val intent = Intent(this, MainActivity::class.java).apply {
            putExtra("GoToPage", "COLLECT")
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        val pendingIntent =
            PendingIntent.getActivity(
                this,
                id /* Request code */, intent,
                PendingIntent.FLAG_IMMUTABLE
            )
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val notificationBuilder = NotificationCompat.Builder(this, "01")
        notificationBuilder.setContentTitle(title)
        notificationBuilder.setContentText("" + message)
        notificationBuilder.setColor(resources.getColor(R.color.colorAccent))
        notificationBuilder.setSmallIcon(R.drawable.indiapostlogonotest)
        val bm = BitmapFactory.decodeResource(resources, R.drawable.indiapostlogonotest)
        notificationBuilder.setLargeIcon(bm)
        notificationBuilder.setContentIntent(pendingIntent)

        notificationBuilder.setDefaults(7)

        notificationBuilder.setStyle(
            NotificationCompat.BigTextStyle().bigText(message)
        ) // big text style

        notificationBuilder.setContentText("" + message)
        notificationBuilder.setAutoCancel(true)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "01",
                "UPI",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(channel)
        }
        notificationManager.notify(id, notificationBuilder.build())

    }

    private fun showUpdateNotification(message: String) {
        val id =
            SecureRandom().nextInt(8999) + 1000 // random notification id

        // The store listing is opened at once, and the same intent also becomes the notification's
        // tap action below.
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("market://details?id=com.vellanix.ubipsp")
        ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) // a service starts an activity only in a new task
        startActivity(intent)

        val pendingIntent =
            PendingIntent.getActivity(
                this,
                id /* Request code */, intent,
                PendingIntent.FLAG_IMMUTABLE
            )
        val notificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val notificationBuilder = NotificationCompat.Builder(this, "01")
        notificationBuilder.setContentTitle(title)
        notificationBuilder.setContentText("" + message)
        notificationBuilder.setColor(resources.getColor(R.color.colorAccent))
        notificationBuilder.setSmallIcon(R.drawable.indiapostlogonotest)
        notificationBuilder.setContentIntent(pendingIntent)

        notificationBuilder.setDefaults(7)

        notificationBuilder.setStyle(
            NotificationCompat.BigTextStyle().bigText(message)
        ) // big text style
        notificationBuilder.setContentText("" + message)
        notificationBuilder.setAutoCancel(true)


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                "01", "UPI",
                NotificationManager.IMPORTANCE_HIGH
            )
            notificationManager.createNotificationChannel(channel)
        }
        notificationManager.notify(id, notificationBuilder.build())

    }


    @SuppressWarnings("unused")
    override fun onNewToken(s: String) {
        FirebaseInstanceId.getInstance().instanceId
            .addOnCompleteListener(OnCompleteListener { task ->
                if (!task.isSuccessful) {
                    return@OnCompleteListener
                }

                // Get new Instance ID token
                val newGcmToken = task.result!!.token
            })
    }
}
