/*
 * Shows a confirmation dialog from ProfileFragment. When ProviderHelper.isActivityReady returns
 * false, it refreshes the timestamp and builds a non-cancelable dialog from profile_dereg_dialog,
 * using the regular typeface. It wires the proceed button to MobileNumberCheckClickListener and
 * the cancel button to DismissDialogClickListener. The dialog is kept in the static
 * ProfileFragment.alertDialog.
 */
package app.profile;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.listeners.ProviderHelper;
import com.vellanix.ippbpsp.R;
import app.util.AppTypefaces;
import app.util.AppUtils2;

final class ShowDeregDialogClickListener implements View.OnClickListener
{
    final ProfileFragment fragment;

    ShowDeregDialogClickListener(ProfileFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        if (ProviderHelper.isActivityReady(this.fragment))
        {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
        FragmentActivity activity = fragment.getActivity();
        // Each click creates a new dialog and replaces the static reference that
        // DeregAlertDismissListener dismisses.
        ProfileFragment.alertDialog = new Dialog(activity);
        AppTypefaces typefaces = new AppTypefaces(activity);
        ProfileFragment.alertDialog.requestWindowFeature(1);
        ProfileFragment.alertDialog.setContentView(R.layout.profile_dereg_dialog);
        ProfileFragment.alertDialog.setTitle("Alert!");
        // Not cancelable, so Back and taps outside the dialog leave it open.
        ProfileFragment.alertDialog.setCancelable(false);
        // Both buttons are looked up in the dialog's own content view, so setContentView must run
        // before these lookups or they return null.
        Button okBtn = (Button)ProfileFragment.alertDialog.findViewById(R.id.proceed);
        Button cancelBtn = (Button)ProfileFragment.alertDialog.findViewById(R.id.cancel);
        ((TextView)ProfileFragment.alertDialog.findViewById(R.id.dereg_text)).setTypeface(typefaces.getRegularTypeface());
        okBtn.setTypeface(typefaces.getRegularTypeface());
        okBtn.setOnClickListener(new MobileNumberCheckClickListener(fragment, activity));

        cancelBtn.setTypeface(typefaces.getRegularTypeface());
        cancelBtn.setOnClickListener(new DismissDialogClickListener(this.fragment));
        ProfileFragment.alertDialog.show();
    }
}
