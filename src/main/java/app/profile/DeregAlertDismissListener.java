/*
 * Click handler that closes the shared ProfileFragment.alertDialog. It holds no state, so any
 * button can use an instance of it.
 */
package app.profile;

import android.annotation.SuppressLint;
import android.view.View;

final class DeregAlertDismissListener implements View.OnClickListener
{
    @Override
    @SuppressLint({"NewApi"})
    public final void onClick(View view)
    {
        // Dismisses whatever dialog ProfileFragment.alertDialog holds. That field must be set
        // before this runs.
        ProfileFragment.alertDialog.dismiss();
    }
}
