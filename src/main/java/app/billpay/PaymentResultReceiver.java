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

import javax.net.ssl.X509TrustManager;

/**
 * Receives the PIN-capture result, parses it with the owner's library and either submits the
 * change-PIN request or shows a message.
 */
public final class PaymentResultReceiver extends ResultReceiver {

    final VpaAccountListAdapter owner;

    PaymentResultReceiver(VpaAccountListAdapter owner, Handler receiver) {
        super(receiver);
        this.owner = owner;
    }

    @Override
    protected final void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        X509TrustManager trustManager = AppUtils2.trustManager;
        // Code 1 with an "error" key goes to the else branch, as does code 1 with a null bundle.
        // Any other code, or code 1 without "error", is parsed.
        if (resultCode != 1 || (resultData != null && !resultData.containsKey("error"))) {
            NPCICommonLibrary npciLibrary = owner.getNpciLibrary();
            Preconditions.checkNotNull(resultData);
            CLResponseParams clResponseParams = npciLibrary.parseResult(resultData, owner.getContext());
            Preconditions.checkNotNull(clResponseParams);
            // pendingOtp holds getEncryptedPIN and pendingPin holds getEncryptedNPIN;
            // submitChangePin receives them in that order.
            owner.setPendingOtp(clResponseParams.getEncryptedPIN());
            owner.setPendingPin(clResponseParams.getEncryptedNPIN());
            owner.setOldKeyCode(clResponseParams.getKeyCode());
            owner.setOldKeyIndex(clResponseParams.getKeyIndex());
            // Old and new key fields both get the same code and index from this one response.
            owner.setNewKeyCode(clResponseParams.getKeyCode());
            owner.setNewKeyIndex(clResponseParams.getKeyIndex());
            VpaAccountListAdapter vpaAccountListAdapter;
            int otpEmpty;
            // Without an encrypted PIN there is nothing to submit, so the user sees a message and
            // the flow stops.
            if (clResponseParams.getEncryptedPIN() == null) {
                vpaAccountListAdapter = owner;
                Context context = owner.getContext();
                Context context2 = owner.getContext();
                Preconditions.checkNotNull(context2);
                vpaAccountListAdapter.showMessage(context, context2.getString(R.string.couldnotgetupipin));
                return;
            } else if (MainActivity.isActive) {
                MainActivity.isActive = false;
                Toast.makeText(owner.getContext(), owner.getContext().getString(R.string.appswitcherrorinside), Toast.LENGTH_LONG).show();
                Intent intent = new Intent(owner.getContext(), LoginPage.class);
                intent.putExtra("session", "expired");
                owner.getContext().startActivity(intent);
                return;
            } else {
                CharSequence pendingOtp = owner.getPendingOtp();
                boolean pinEmpty = true;
                if (pendingOtp == null || pendingOtp.length() == 0) {
                    otpEmpty = 1;
                } else {
                    otpEmpty = 0;
                }
                // Submission needs both values non-empty; null and "" count as empty, and either
                // one missing leads to the couldnotgetpinvalues message.
                if (otpEmpty == 0) {
                    CharSequence pendingPin = owner.getPendingPin();
                    if (pendingPin != null && pendingPin.length() != 0) {
                        pinEmpty = false;
                    }
                    if (!pinEmpty) {
                        VpaAccountListAdapter vpaAccountListAdapter2 = owner;
                        String pendingOtp2 = vpaAccountListAdapter2.getPendingOtp();
                        Preconditions.checkNotNull(pendingOtp2);
                        String pendingPin2 = owner.getPendingPin();
                        Preconditions.checkNotNull(pendingPin2);
                        vpaAccountListAdapter2.submitChangePin(pendingOtp2, pendingPin2);
                        return;
                    }
                }
                vpaAccountListAdapter = owner;
                Context context3 = owner.getContext();
                Context context4 = owner.getContext();
                Preconditions.checkNotNull(context4);
                vpaAccountListAdapter.showMessage(context3, context4.getString(R.string.couldnotgetpinvalues));
                return;
            }
        } else {
            Preconditions.checkNotNull(resultData);
            resultData.toString();
        }
    }
}
