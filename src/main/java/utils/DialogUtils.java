/*
 * Forwarder that cannot be instantiated: setFlag writes through dialogs.DialogUtils.setRegistered,
 * the same stored "Registered" value that the other wrappers change.
 */
package utils;

import android.content.Context;

/** The registered flag of dialogs.DialogUtils, under the name SIM verification uses. */
public final class DialogUtils {

    private DialogUtils() { }

    public static void setFlag(Context context, boolean registered) {
        dialogs.DialogUtils.setRegistered(context, registered);
    }
}
