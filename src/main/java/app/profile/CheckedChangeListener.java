/*
 * Reacts to a switch or checkbox change by branching on type. In the fingerprint case it first
 * ignores changes that match the stored flag, then checks the session, and only after that saves
 * "N" or opens the confirmation dialog.
 */
package app.profile;

import android.app.Dialog;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.mandate.ScanMandateFragment;
import app.util.AppTypefaces;
import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

/**
 * Checked-change listener shared by two screens; type chooses the owner. Type 0 is the
 * fingerprint switch of ProfileFragment; any other type is the share-with-payee checkbox of
 * ScanMandateFragment, whose choice goes to ScanMandateFragment.onShareCheckedChanged.
 * <p>
 * Fingerprint switch: turning it on asks for confirmation in
 * ProfileFragment.alertDialog, whose buttons are DialogActionListener 0 (starts the fingerprint
 * prompt) and 1 (keeps it off); turning it off stores the biometric flag "N". A change that only
 * follows the stored flag (BiometricAuthCallback and DialogActionListener set the switch after
 * saving the flag) does nothing.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    public final Object owner;

    /**
     * The int is stored as type, and the owner is kept as Object and cast in onCheckedChanged. A
     * mismatched owner and type therefore throws ClassCastException on the first change.
     */
    public CheckedChangeListener(Object owner, int i) {
        this.type = i;
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (this.type != 0) {
            ScanMandateFragment.onShareCheckedChanged((ScanMandateFragment) this.owner, isChecked);
            return;
        }
        ProfileFragment fragment = (ProfileFragment) this.owner;
        FragmentActivity activity = fragment.getActivity();
        // Only "Y", in any case, counts as on; a null or any other stored flag counts as off. So a
        // stored "y" with the switch now checked returns here, while a stored "N" with the switch
        // checked goes on to the session check.
        if (isChecked == "Y".equalsIgnoreCase(AppUtils2.getBiometricFlag(activity))) {
            return;
        }
        if (AppUtils2.isTimestampStale5Min(activity)) {
            AppUtils2.showErrorAndLogin(activity, fragment.getString(R.string.sessiontimeout));
            return;
        }
        // The timestamp is refreshed before either branch, so both turning the switch off and
        // opening the dialog extend the session.
        AppUtils2.saveCurrentTimestamp(activity);
        if (!isChecked) {
            AppUtils2.saveBiometricFlag(activity, "N");
            return;
        }
        // Any dialog still showing from an earlier change is dismissed before the static field is
        // replaced, so only one confirmation is on screen at a time.
        if (ProfileFragment.alertDialog != null && ProfileFragment.alertDialog.isShowing()) {
            ProfileFragment.alertDialog.dismiss();
        }
        ProfileFragment.alertDialog = new Dialog(activity);
        AppTypefaces fontManager = new AppTypefaces(activity);
        // Feature 1 is Window.FEATURE_NO_TITLE, so the dialog shows only the custom layout with no
        // title bar.
        ProfileFragment.alertDialog.requestWindowFeature(1);
        ProfileFragment.alertDialog.setContentView(R.layout.custom_dialog_to_menu);
        // The dialog is not cancelable, so back presses and outside taps cannot close it; only the
        // button listeners set below can.
        ProfileFragment.alertDialog.setCancelable(false);
        Button okButton = (Button) ProfileFragment.alertDialog.findViewById(R.id.button_ok);
        Button cancelButton = (Button) ProfileFragment.alertDialog.findViewById(R.id.button_cancel);
        TextView text = (TextView) ProfileFragment.alertDialog.findViewById(R.id.textView1_description);
        text.setTypeface(fontManager.getBodyTypeface());
        text.setText(fragment.getString(R.string.enablefingerprintmsg));
        okButton.setTypeface(fontManager.getBodyTypeface());
        cancelButton.setTypeface(fontManager.getBodyTypeface());
        okButton.setOnClickListener(new DialogActionListener(fragment, 0));
        cancelButton.setOnClickListener(new DialogActionListener(fragment, 1));
        ProfileFragment.alertDialog.show();
    }
}
