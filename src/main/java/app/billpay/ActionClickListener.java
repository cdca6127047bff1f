/*
 * Handles the buttons of the shared dialog held in AppUtils2.dialog; the action code fixed at
 * construction picks the response. Codes 0, 2, 3, 4 and any other value dismiss the dialog first.
 * Codes 2 and 4 then call onConfirm on the static AppUtils.confirmListener, while 3 and any other
 * value call onCancel on it. Code 0 only dismisses, and code 1 leaves the dialog open.
 */
package app.billpay;

import android.view.View;

import app.collections.Preconditions;
import app.util.AppUtils;
import app.util.AppUtils2;

import com.vellanix.fragments.Frag_Overview;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Fixed for each button; for example 3 on a cancel button yields dismiss, then onCancel.
     */
    public final int action;

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                AppUtils2.dialog.dismiss();
                return;
            case 1:
                {
                    int position = Frag_Overview.ImageSliderAdapter.DEFAULT_INDEX;
                    return;
                }
            case 2:
                AppUtils2.dialog.dismiss();
                AppUtils.ConfirmListener customDialogClick = AppUtils.confirmListener;
                // An unset confirmListener goes to throwUninitializedProperty with the dialog
                // already dismissed, and the throw null after it keeps the branch from ever
                // reaching the callback.
                if (customDialogClick == null) {
                    Preconditions.throwUninitializedProperty("customDialogClick");
                    throw null;
                }
                customDialogClick.onConfirm();
                return;
            case 3:
                AppUtils2.dialog.dismiss();
                AppUtils.ConfirmListener customDialogClick2 = AppUtils.confirmListener;
                if (customDialogClick2 == null) {
                    Preconditions.throwUninitializedProperty("customDialogClick");
                    throw null;
                }
                customDialogClick2.onCancel();
                return;
            case 4:
                AppUtils2.dialog.dismiss();
                AppUtils.ConfirmListener customDialogClick3 = AppUtils.confirmListener;
                if (customDialogClick3 == null) {
                    Preconditions.throwUninitializedProperty("customDialogClick");
                    throw null;
                }
                customDialogClick3.onConfirm();
                return;
            default:
                AppUtils2.dialog.dismiss();
                AppUtils.ConfirmListener customDialogClick4 = AppUtils.confirmListener;
                if (customDialogClick4 == null) {
                    Preconditions.throwUninitializedProperty("customDialogClick");
                    throw null;
                }
                customDialogClick4.onCancel();
                return;
        }
    }

    public ActionClickListener(int i) {
        this.action = i;
    }
}
