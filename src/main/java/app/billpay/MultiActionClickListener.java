/*
 * One click listener serves several screens, with kind selecting both the action and how host is
 * cast. Several branches share one session step: if AppUtils2.getSessionTimeout reports a timeout,
 * the session-timeout dialog is shown, otherwise the session timer is reset. Some branches dismiss
 * a dialog or sheet first, and one returns to HomePage.
 */
package app.billpay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.vellanix.controller.HomePage;
import com.vellanix.ippbpsp.R;

import java.util.Objects;

import app.login.CreateVpaFragment;
import app.login.ManageVpaFragment;
import app.mandate.MandateConfirmFragment;
import app.restore.BalancePinPresenter;
import app.restore.RestoreAccFragment;
import app.sendmoney.UpiQrPayFragment;
import app.util.AccountBottomSheet;
import app.util.AppUtils2;

public final class MultiActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch; it must agree with the runtime type of host, or the cast in that branch
     * throws ClassCastException.
     */
    public final int kind;

    /**
     * Held as Object so one class can serve fragments, a presenter, a context, a dialog and a
     * bottom sheet.
     */
    public final Object host;

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                MandateDetailFragment.reloadDetails((MandateDetailFragment) host);
                return;
            case 1: {
                Fragment fragment = (ManageVpaFragment) host;
                Dialog dialog = ManageVpaFragment.currentDialog;
                // The static currentDialog is dismissed before the session check, so it must be
                // set when this runs or a NullPointerException follows.
                ManageVpaFragment.currentDialog.dismiss();
                if (AppUtils2.getSessionTimeout(fragment.getActivity())) {
                    AppUtils2.showSessionTimeoutDialog(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
                } else {
                    AppUtils2.resetSessionTimer(fragment.getActivity());
                }
                return;
            }
            case 2:
                CreateVpaFragment.validateAndSubmit((CreateVpaFragment) host);
                return;
            case 3: {
                Fragment fragment = (RestoreAccFragment) host;
                int defaultCode = RestoreAccFragment.DEFAULT_CODE;
                // The session is checked twice, first against the activity and then against the
                // fragment context; HomePage opens only when neither check reports a timeout.
                if (AppUtils2.getSessionTimeout(fragment.getActivity())) {
                    AppUtils2.showSessionTimeoutDialog(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
                } else {
                    AppUtils2.resetSessionTimer(fragment.getActivity());
                    Context context = fragment.getContext();
                    // Throws NullPointerException when the fragment is not attached to a context.
                    Objects.requireNonNull(context);
                    if (AppUtils2.getSessionTimeout(context)) {
                        AppUtils2.showSessionTimeoutDialog(context, context.getString(R.string.sessiontimeout));
                    } else {
                        AppUtils2.resetSessionTimer(context);
                        Intent intent = new Intent(context, HomePage.class);
                        // FLAG_ACTIVITY_CLEAR_TOP finishes activities above an existing HomePage
                        // in the task so it comes to the front.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent);
                    }
                }
                return;
            }
            case 4:
                BalancePinPresenter.dismissDialog((BalancePinPresenter) host);
                return;
            case 5:
                // Here host must be a Context.
                UpiQrPayFragment.dismissAndCheckSession((android.content.Context) host);
                return;
            case 6:
                // Kind 6 only dismisses the dialog; no session check runs.
                Dialog dialog6 = (Dialog) host;
                int flag = MandateConfirmFragment.DEFAULT_FLAG;
                dialog6.dismiss();
                return;
            // Any kind above 6 or below 0 lands here and needs an AccountBottomSheet host; the
            // sheet is dismissed before the session step.
            default: {
                AccountBottomSheet sheet = (AccountBottomSheet) host;
                int defaultValue = AccountBottomSheet.DEFAULT_VALUE;
                sheet.dismiss();
                if (AppUtils2.getSessionTimeout(sheet.getContext())) {
                    Context context = sheet.getContext();
                    Context sheetContext = sheet.getContext();
                    Objects.requireNonNull(sheetContext);
                    AppUtils2.showSessionTimeoutDialog(context, sheetContext.getString(R.string.sessiontimeout));
                } else {
                    AppUtils2.resetSessionTimer(sheet.getContext());
                }
            }
        }
    }

    public MultiActionClickListener(Object host, int kind) {
        this.kind = kind;
        this.host = host;
    }
}
