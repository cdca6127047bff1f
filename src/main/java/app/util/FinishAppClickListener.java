/*
 * Click handler that dismisses its dialog and then calls finishAffinity on the ProfileCreation
 * activity, finishing it and the activities below it in the task that share its affinity.
 */
package app.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.vellanix.controller.ProfileCreation;

final class FinishAppClickListener implements View.OnClickListener {
    final Context activity;
    final Dialog dialog;

    @Override
    @SuppressLint({"NewApi"})
    public final void onClick(View view) {
        this.dialog.dismiss();
        ((Activity) this.activity).finishAffinity();
    }

    FinishAppClickListener(Dialog dialog, ProfileCreation profileCreation) {
        this.dialog = dialog;
        this.activity = profileCreation;
    }
}
