/*
 * Receives the result bundle passed back to VpaAccountListAdapter and decides the next step. It
 * parses the bundle with the adapter's NPCI library and stores the encrypted values and key data
 * on the adapter. It then does one of three things: reports a missing value, sends the user to the
 * login screen when MainActivity.isActive is set, or calls submitChangePin with the stored pair.
 */
package app.billpay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import app.collections.Preconditions;
import com.vellanix.controller.LoginPage;
import com.vellanix.controller.MainActivity;
import com.vellanix.ippbpsp.R;
import com.elnenor.library.CLResponseParams;
import com.elnenor.library.NPCICommonLibrary;

import app.util.AppUtils2;


public final class PaymentResultReceiver extends ResultReceiver {

    final VpaAccountListAdapter owner;

    PaymentResultReceiver(VpaAccountListAdapter owner, Handler receiver) {
        super(receiver);
        this.owner = owner;
    }

    @Override
    protected final void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // Processing runs unless the result code is 1 and the bundle is either null or carries an
        // "error" key. For example, code 0 is always processed, and code 1 without "error" is
        // processed too.
        if (resultCode != 1 || (resultData != null && !resultData.containsKey("error"))) {
            NPCICommonLibrary npciLibrary = owner.getNpciLibrary();
            Preconditions.checkNotNull(resultData);
            CLResponseParams clResponseParams = npciLibrary.parseResult(resultData, VpaAccountListAdapter.getContext2(owner));
            Preconditions.checkNotNull(clResponseParams);
            // The six values are stored before any check, so even the paths that end with an error
            // message leave the adapter holding this result's values.
            VpaAccountListAdapter.setPendingOtp(owner, clResponseParams.getEncryptedPIN());
            VpaAccountListAdapter.setPendingPin(owner, clResponseParams.getEncryptedNPIN());
            VpaAccountListAdapter.setPendingKeyCode(owner, clResponseParams.getKeyCode());
            VpaAccountListAdapter.setPendingKeyIndex(owner, clResponseParams.getKeyIndex());
            VpaAccountListAdapter.setNewKeyCode(owner, clResponseParams.getKeyCode());
            VpaAccountListAdapter.setNewKeyIndex(owner, clResponseParams.getKeyIndex());
            VpaAccountListAdapter vpaAccountListAdapter;
            int otpEmpty;
            // A null encrypted PIN is checked ahead of the active-session test, so it ends with
            // the couldnotgetupipin message whatever MainActivity.isActive holds.
            if (clResponseParams.getEncryptedPIN() == null) {
                vpaAccountListAdapter = owner;
                Context context = VpaAccountListAdapter.getContext2(owner);
                Context context2 = VpaAccountListAdapter.getContext2(owner);
                Preconditions.checkNotNull(context2);
                VpaAccountListAdapter.showMessage(vpaAccountListAdapter, context, context2.getString(R.string.couldnotgetupipin));
                return;
            } else if (MainActivity.isActive) {
                MainActivity.isActive = false;
                Toast.makeText(VpaAccountListAdapter.getContext2(owner), VpaAccountListAdapter.getContext2(owner).getString(R.string.appswitcherrorinside), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(VpaAccountListAdapter.getContext2(owner), LoginPage.class);
                intent.putExtra("session", "expired");
                VpaAccountListAdapter.getContext2(owner).startActivity(intent);
                return;
            } else {
                CharSequence pendingOtp = VpaAccountListAdapter.getPendingOtp(owner);
                // pinEmpty starts true and otpEmpty becomes 1 or 0, so submitChangePin runs only
                // when both stored values read back non-empty. For example, a non-empty OTP with
                // an empty PIN falls through to the couldnotgetpinvalues message.
                boolean pinEmpty = true;
                if (pendingOtp == null || pendingOtp.length() == 0) {
                    otpEmpty = 1;
                } else {
                    otpEmpty = 0;
                }
                if (otpEmpty == 0) {
                    CharSequence pendingPin = VpaAccountListAdapter.getPendingPin(owner);
                    if (pendingPin != null && pendingPin.length() != 0) {
                        pinEmpty = false;
                    }
                    if (!pinEmpty) {
                        VpaAccountListAdapter vpaAccountListAdapter2 = owner;
                        String pendingOtp2 = VpaAccountListAdapter.getPendingOtp(vpaAccountListAdapter2);
                        Preconditions.checkNotNull(pendingOtp2);
                        String pendingPin2 = VpaAccountListAdapter.getPendingPin(owner);
                        Preconditions.checkNotNull(pendingPin2);
                        VpaAccountListAdapter.submitChangePin(vpaAccountListAdapter2, pendingOtp2, pendingPin2);
                        return;
                    }
                }
                vpaAccountListAdapter = owner;
                Context context3 = VpaAccountListAdapter.getContext2(owner);
                Context context4 = VpaAccountListAdapter.getContext2(owner);
                Preconditions.checkNotNull(context4);
                VpaAccountListAdapter.showMessage(vpaAccountListAdapter, context3, context4.getString(R.string.couldnotgetpinvalues));
                return;
            }
        } else {
            // With result code 1 and an error key, nothing is stored and no message is shown.
            Preconditions.checkNotNull(resultData);
            resultData.toString();
        }
    }
}
