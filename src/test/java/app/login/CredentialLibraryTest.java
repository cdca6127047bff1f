/*
 * Checks when home refreshes the credential library's stored keys and token. The test rewrites the
 * saved dates in shared preferences and then reopens home through the bottom bar. The keys' date
 * is kept in ListKeys, while the token and its date are kept in the app's own preferences file.
 * daysAgo builds the dd/MM/yyyy strings that are written and compared.
 */
package app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.SharedPreferences;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vellanix.ippbpsp.AppHost;
import com.vellanix.ippbpsp.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Each time home opens, the credential library's public keys are fetched again when they are
 * more than a day old, and its token when it is more than 30 days old (the dates the app stored,
 * moved back here).
 */
@RunWith(RobolectricTestRunner.class)
public class CredentialLibraryTest {
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void keysAreRefreshedAfterADayAndTheTokenAfter30Days() throws Exception {
        host.signIn();
        SharedPreferences app = host.app.getSharedPreferences("com.vellanix.ippbpsp", 0);
        SharedPreferences keys = host.app.getSharedPreferences("ListKeys", 0);
        assertEquals(daysAgo(0), keys.getString("keys_loaded_date", null));
        assertEquals(daysAgo(0), app.getString("SavedDate", null));
        // The token from sign-in is kept so the test can later tell whether it was replaced.
        String token = app.getString("GetToken", null);

        // keys a day old and a token 30 days old are kept
        keys.edit().putString("keys_loaded_date", daysAgo(1)).commit();
        app.edit().putString("SavedDate", daysAgo(30)).commit();
        // At exactly one day and 30 days old nothing is refreshed, so both limits are strictly
        // greater than.
        openHome();
        assertEquals(daysAgo(1), keys.getString("keys_loaded_date", null));
        assertEquals(daysAgo(30), app.getString("SavedDate", null));
        assertEquals(token, app.getString("GetToken", null));

        // older keys are fetched again at once; an older token is dropped, and a new one is fetched when home next sets the library up
        keys.edit().putString("keys_loaded_date", daysAgo(2)).commit();
        app.edit().putString("SavedDate", daysAgo(31)).commit();
        // The first reopen refreshes the keys at once, which resets their date to today.
        openHome();
        assertEquals(daysAgo(0), keys.getString("keys_loaded_date", null));
        // A second reopen is needed for the token: the first one drops it, and this one fetches a
        // new token and stamps SavedDate with today.
        openHome();
        assertEquals(daysAgo(0), app.getString("SavedDate", null));
        assertNotEquals(token, app.getString("GetToken", null));
    }

    /** The user leaves home for another tab and comes back. */
    private void openHome() {
        // Switching to the mandate tab and back makes home open again, and that is when the checks
        // run.
        BottomNavigationView tabs = (BottomNavigationView) host.find(R.id.bottomnavigationview);
        tabs.setSelectedItemId(R.id.mandate_btn);
        host.settle();
        tabs.setSelectedItemId(R.id.home_btn);
        host.settle();
    }

    private static String daysAgo(int days) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -days);
        // Uses the day/month/year form with English digits that the stored dates are compared in;
        // daysAgo(0) is today's date in that form.
        return new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH).format(day.getTime());
    }
}
