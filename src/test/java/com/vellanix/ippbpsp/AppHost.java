package com.vellanix.ippbpsp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import upiserver.UpiServer;

/**
 * The host of the tests and of the README's start command: the phone's user and OS around the app.
 * It starts the server stand-in, grants what a user grants at the prompts, launches the launcher
 * activity the manifest names, runs the main looper while replies arrive, starts each activity the
 * app starts, and says what is showing.
 */
public final class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public UpiServer server;
    public Activity current;

    /** Starts the server stand-in (inside the test, after Robolectric has set up its security provider). */
    public AppHost serve() throws Exception {
        server = UpiServer.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop();
        }
    }

    /** The user grants the permissions the app asks for, and location is on. */
    public AppHost grant() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.INTERNET,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS, Manifest.permission.CAMERA,
                Manifest.permission.READ_CONTACTS);
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setLocationEnabled(true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return this;
    }

    /** Taps the launcher icon. */
    public Activity launch() {
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Opens the activity an intent names (launcher, deep link, notification) and lets it settle. */
    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) {
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            current = Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        return settle(Duration.ofSeconds(3));
    }

    /**
     * Lets the time pass: runs the main looper and its clock in small steps, waiting for the
     * network threads, and starts each activity that the app starts.
     */
    public Activity settle(Duration time) {
        for (long waited = 0; waited < time.toMillis(); waited += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                return open(next);
            }
        }
        return current;
    }

    /** What is showing: the activity, its fragments, the texts on screen, an open dialog and the last toast. */
    public String screen() {
        StringBuilder out = new StringBuilder("Activity: ").append(current.getClass().getName());
        if (current.isFinishing()) {
            out.append(" (finishing)");
        }
        if (current instanceof FragmentActivity) {
            for (Fragment fragment : ((FragmentActivity) current).getSupportFragmentManager().getFragments()) {
                out.append("\nFragment: ").append(fragment.getClass().getName());
            }
        }
        out.append("\nTexts:");
        texts(current.getWindow().getDecorView(), out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("\nDialog:");
            texts(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            out.append("\nToast: ").append(ShadowToast.getTextOfLatestToast());
        }
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
