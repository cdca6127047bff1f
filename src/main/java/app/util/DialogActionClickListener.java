/*
 * Click handler that dismisses the shared AppUtils2.dialog, then passes its stored string to
 * AppUtils2.listener.onConfirm.
 */
package app.util;

import android.view.View;

final class DialogActionClickListener implements View.OnClickListener {
    final String argument;

    DialogActionClickListener(String argument) {
        this.argument = argument;
    }

    @Override
    public final void onClick(View view) {
        AppUtils2.dialog.dismiss();
        AppUtils2.listener.onConfirm(this.argument);
    }
}
