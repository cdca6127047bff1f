package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.vellanix.controller.HomePage;
import com.vellanix.controller.ValidateOtpPage;

import app.collections.Preconditions;

/**
 * Dismisses the dialog on click. Both modes end the same way and differ only in which page class
 * they read first.
 */
public final class DialogDismissClickListener implements View.OnClickListener {
    // 0: dialog shown by HomePage, otherwise by ValidateOtpPage
    public final int mode;
    public final Dialog dialog;

    public DialogDismissClickListener(Dialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Any mode other than 0 falls through to the ValidateOtpPage branch below.
        switch (this.mode) {
            case 0: {
                int defaultIndex = HomePage.defaultIndex;
                Preconditions.checkParameterNotNull(this.dialog, "$gps_dialog");
                this.dialog.dismiss();
                return;
            }
        }
        int defaultInt = ValidateOtpPage.DEFAULT_INT;
        Preconditions.checkParameterNotNull(this.dialog, "$gps_dialog");
        this.dialog.dismiss();
    }
}
