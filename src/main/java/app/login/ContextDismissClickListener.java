/*
 * Closes the dialog held in the static ManageVpaFragment.currentDialog. Before that, it records
 * the current timestamp against the activity given at construction, so the session clock restarts
 * with this click.
 */
package app.login;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils2;

final class ContextDismissClickListener implements View.OnClickListener {
    final Context context;

    ContextDismissClickListener(FragmentActivity fragmentActivity) {
        this.context = fragmentActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        AppUtils2.saveCurrentTimestamp(this.context);
        ManageVpaFragment.currentDialog.dismiss();
    }
}
