/*
 * Forwarder that cannot be instantiated: showPrompt writes through
 * dialogs.DialogUtils.setRegistered, so both names change one stored value.
 */
package dialog;

import android.content.Context;

/** The registered flag of dialogs.DialogUtils, under the name the overview uses. */
public final class DialogUtils {

    private DialogUtils() { }

    public static void showPrompt(Context context, boolean registered) {
        dialogs.DialogUtils.setRegistered(context, registered);
    }
}
