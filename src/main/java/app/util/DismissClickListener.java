/*
 * Click handler that dismisses whichever dialog AppUtils2.dialog holds when clicked.
 */
package app.util;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        AppUtils2.dialog.dismiss();
    }
}
