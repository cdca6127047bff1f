/*
 * Receives the PIN-entry result for PinEntryHelper on the given Handler. A result code of 1 that
 * carries an error key is dropped silently. Any other result is parsed by the helper's CL
 * services, and the key code and index are stored on the helper. A non-null encrypted PIN goes to
 * onPinEncrypted; otherwise the couldnotgetupipin string is shown in a snackbar.
 */
package app.mandate;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.ippbpsp.R;
import com.elnenor.library.CLResponseParams;


import app.util.AppUtils2;

public final class PinResultReceiver extends ResultReceiver {
    final PinEntryHelper owner;

    PinResultReceiver(PinEntryHelper owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override // android.os.ResultReceiver
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        resultData.toString();
        if (resultCode == 1 && resultData.containsKey("error")) {
            resultData.toString();
            return;
        } else {
            CLResponseParams resParam = PinEntryHelper.getClServices(this.owner).parseResult(resultData, this.owner.getActivity());
            // The key code and index are stored before the PIN check, so they are updated even
            // when no encrypted PIN came back.
            PinEntryHelper.setKeyCode(this.owner, resParam.getKeyCode());
            PinEntryHelper.setKeyIndex(this.owner, resParam.getKeyIndex());
            if (resParam.getEncryptedPIN() != null) {
                PinEntryHelper pinEntryHelper = this.owner;
                String encryptedPIN = resParam.getEncryptedPIN();
                PinEntryHelper.onPinEncrypted(pinEntryHelper, encryptedPIN);
                return;
            }
            FragmentActivity activity = this.owner.getActivity();
            Activity activity2 = this.owner.getActivity();
            activity2.getWindow().getDecorView().getRootView();
            AppUtils2.showErrorSnackbar(activity, this.owner.getResources().getString(R.string.couldnotgetupipin));
        }
    }
}
