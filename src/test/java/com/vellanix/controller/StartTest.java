/*
 * Checks where the launcher activity leads. With the fake bank and permissions in place, a new
 * install lands on the tour and a registered user on login, which shows their name. The safety
 * test first installs a flagged package into Robolectric's shadow package manager so the start-up
 * check finds it. It then removes that package and denies location for good, so the permission
 * path runs instead. Both cases must leave MainActivity in front and never reach the tour.
 */
package com.vellanix.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The launcher starts through its safety gate and routes a new user to the tour, a registered one to login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void launcherRoutesANewUserToTheTour() throws Exception {
        // Under Robolectric the application object is the app's own Application class, so its
        // start-up code has run.
        assertTrue(host.app instanceof IPPBApplication);
        host.serve().grant().launch();
        // Gives the launcher's routing up to five seconds before the screen is checked.
        host.settle(Duration.ofSeconds(5));
        System.out.println(host.screen());
        assertTrue(host.screen(), host.current instanceof TourPage);
    }

    @Test
    public void registeredUserStartsAtLogin() throws Exception {
        host.signIn();
        host.launch();
        assertTrue(host.screen(), host.current instanceof LoginPage);
        // "Test" is the registered user's name, shown on the login page.
        assertTrue(host.screen(), host.screen().contains("Test"));
    }

    @Test
    public void safetyGateStopsTheStart() throws Exception {
        // a remote-control app installed: the non-cancelable alert, and no tour
        PackageInfo remote = new PackageInfo();
        remote.packageName = "com.teamviewer.teamviewer.market.mobile";
        remote.applicationInfo = new ApplicationInfo();
        remote.applicationInfo.packageName = remote.packageName;
        // Makes the package visible to the app's package-manager queries during the start-up
        // check.
        shadowOf(host.app.getPackageManager()).installPackage(remote);
        host.serve().grant().launch();
        assertTrue(host.screen(), host.current instanceof MainActivity);
        assertTrue(host.screen(), host.screen().contains("This device is not safe"));
        // Besides OK, the alert offers Retry on button_no.
        assertTrue(host.find(R.id.button_no).isShown());               // with its Retry
        host.tap(R.id.ok_btn);
        // OK on the alert finishes the activity.
        assertTrue(host.current.isFinishing());

        // the location permission refused for good: the app sends the user to its settings page, and no tour
        shadowOf(host.app.getPackageManager()).deletePackage(remote.packageName);
        // The runtime check now reports the permission as denied, so the app asks for it.
        shadowOf(host.app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        host.launch();
        String[] asked = shadowOf(host.current).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        // Refuses the request, which leads to the notice whose OK leaves the app.
        host.answerPermissions(false);
        host.tap(R.id.ok_btn);
        // host.outside is expected to hold the intent sent outside the app, here to the app's
        // details settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, host.outside.getAction());
        assertTrue(host.screen(), host.current instanceof MainActivity);
    }
}
