/*
 * Stores the flag as the boolean "Registered" in one private preferences file, and
 * setProgressVisible writes the same key. apply() updates the in-memory value at once and saves to
 * disk in the background, so a read right after the call sees the new value.
 */
package dialogs;

import android.content.Context;

/**
 * The flag the start and login screens keep on whether the user is fully set up here: cleared
 * when no mobile number is stored or a login reply arrives, set once a default UPI ID and account
 * with mobile banking ("MBEBA" Y) are known. Kept in the app's preferences.
 */
public final class DialogUtils {

    private DialogUtils() { }

    public static void setRegistered(Context context, boolean registered) {
        context.getSharedPreferences("com.vellanix.ippbpsp", Context.MODE_PRIVATE).edit()
                .putBoolean("Registered", registered).apply();
    }

    public static void setProgressVisible(Context context, boolean registered) {
        setRegistered(context, registered);
    }
}
