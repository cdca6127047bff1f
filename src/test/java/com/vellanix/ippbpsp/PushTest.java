/*
 * Checks push handling end to end. A Firebase message or a GCM broadcast is fed to the app's
 * service, and the notification it posts is read from the NotificationManager shadow. The intent
 * behind its content PendingIntent is then opened, or inspected for its GoToPage extra. Each test
 * owns a fresh AppHost, whose server stop shuts down afterwards.
 */
package com.vellanix.ippbpsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.firebase.messaging.RemoteMessage;
import com.vellanix.controller.LoginPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.approval.PendingApprovalListFragment;

/** Push messages (Firebase, and the legacy GCM broadcast) become notifications that open the screen their data names. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * JUnit builds a new instance for every test, so each test gets a new host and the host
     * constructor's reset of static state.
     */
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Reads the intent a tap on the notification would start, without sending the PendingIntent.
     */
    private static Intent opens(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** The host hands a Firebase message to the service; returns the notification it shows. */
    private Notification firebase(String category, String body) {
        // A copy of the notifications taken before the message, so the one the message adds is
        // found by difference; the test fails unless exactly one was added.
        List<Notification> shown = new ArrayList<>(notifications());
        // setupService takes the service through creation; onMessageReceived is then called
        // directly, as a delivery would call it.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("upi@fcm.example").addData("title", "UPI").addData("body", body)
                .addData("category", category).build());
        List<Notification> added = new ArrayList<>(notifications());
        added.removeAll(shown);
        assertEquals(1, added.size());
        return added.get(0);
    }

    @Test
    public void aCollectRequestPushOpensPendingApprovalsAfterTheLogin() throws Exception {
        host.signIn();
        Notification shown = firebase("PAS", "Rs 150 requested by shop@exbank");
        assertEquals("Rs 150 requested by shop@exbank", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Opening the notification's intent lands on LoginPage first; only after the PIN does the
        // pending-approvals list fill container1.
        host.open(opens(shown));
        assertTrue(host.screen(), host.current instanceof LoginPage);
        host.logIn("2580");
        assertTrue(host.screen(), ((FragmentActivity) host.current).getSupportFragmentManager()
                .findFragmentById(R.id.container1) instanceof PendingApprovalListFragment);
    }

    @Test
    public void eachCategoryNamesItsScreen() throws Exception {
        // No sign-in is needed, because the category mapping is read from the notification intents
        // alone.
        host.serve().grant();
        assertEquals("COLLECT", opens(firebase("PAS", "Rs 150 requested by shop@exbank")).getStringExtra("GoToPage"));
        assertEquals("LOGIN", opens(firebase("LOG", "Login from a new device")).getStringExtra("GoToPage"));
        // An unknown category falls back to LOGIN, the same as LOG.
        assertEquals("LOGIN", opens(firebase("XYZ", "Welcome")).getStringExtra("GoToPage"));
        // PLA opens the store page at once, and its notification opens it again
        Notification update = firebase("PLA", "A new version is out");
        assertEquals(Intent.ACTION_VIEW, opens(update).getAction());
        // Started activities queue up on the shadow application, so intents that are not VIEW are
        // skipped until the store page turns up.
        Intent store = shadowOf(host.app).getNextStartedActivity();
        while (store != null && !Intent.ACTION_VIEW.equals(store.getAction())) {
            store = shadowOf(host.app).getNextStartedActivity();
        }
        assertNotNull("the store page opens at once", store);
        // The page opened at once and the notification's target carry the same data URI.
        assertEquals(opens(update).getData(), store.getData());
    }

    @Test
    public void theLegacyGcmPushNotifiesAndRaisesThePendingBadgeOnHome() throws Exception {
        host.signIn();
        host.linkAccount();
        // The intent mimics a legacy GCM delivery: the RECEIVE action, with the app's package as
        // its category, carrying the body and category MAN.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(host.app.getPackageName())
                .putExtra("body", "Rs 99 requested by shop@exbank").putExtra("category", "MAN");
        host.app.sendOrderedBroadcast(push, null);
        shadowOf(Looper.getMainLooper()).idle();
        // The receiver is expected to start the notification service rather than post a
        // notification itself.
        Intent started = shadowOf(host.app).getNextStartedService();
        assertNotNull("the receiver starts the notification service", started);
        // Robolectric only records a started service, so the recorded intent is replayed through
        // buildService to run it.
        Robolectric.buildService(GCMNotificationIntentService.class, started).create().startCommand(0, 1);
        // The service may post from another thread, so the test polls with real sleeps, up to 50
        // times 50 ms.
        for (int i = 0; i < 50 && notifications().isEmpty(); i++) {
            Thread.sleep(50);
        }
        Notification shown = notifications().get(0);
        assertNotNull("the OS refuses a notification without a small icon", shown.getSmallIcon());
        assertEquals("COLLECT", opens(shown).getStringExtra("GoToPage"));

        // Idling lets the home screen take the push into its badge count before the badge is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView badge = host.current.findViewById(R.id.count);
        assertTrue(host.screen(), badge.isShown());
        assertEquals("1", badge.getText().toString());
        host.tap(R.id.imageView_notification);
        assertTrue(host.screen(), host.top() instanceof PendingApprovalListFragment);

        // a later push of another category opens its own page
        Robolectric.buildService(GCMNotificationIntentService.class, new Intent(started).putExtra("category", "NAC")).create().startCommand(0, 2);
        // The second start uses start id 2 and category NAC; the test waits again until a second
        // notification exists.
        for (int i = 0; i < 50 && notifications().size() < 2; i++) {
            Thread.sleep(50);
        }
        List<Notification> added = new ArrayList<>(notifications());
        // Removing the first notification leaves the new one, which must lead to LOGIN.
        added.remove(shown);
        assertEquals("LOGIN", opens(added.get(0)).getStringExtra("GoToPage"));
    }
}
