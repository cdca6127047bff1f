/*
 * Receives the result of the PIN entry library for a pending approval. On success it stores the
 * key code, key index and encrypted PIN on the owning adapter, then calls requestConfirmCollect
 * with that PIN. Failures end in a dialog, a snackbar or a redirect to login.
 */
package app.billpay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import app.util.AppUtils2;

import com.vellanix.controller.LoginPage;
import com.vellanix.controller.MainActivity;
import com.vellanix.ippbpsp.R;
import com.elnenor.library.CLResponseParams;

import org.json.JSONObject;

final class PinResultReceiver extends ResultReceiver {
    final PendingApprovalAdapter owner;

    @Override
    protected final void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // Result code 1 with null data, or with an error key, is ignored; any other code, or code
        // 1 with data that lacks error, is parsed. For example, code 0 with null data still goes
        // to parseResult.
        if (resultCode != 1 || (resultData != null && !resultData.containsKey("error"))) {
            CLResponseParams params = this.owner.libraryInstance.parseResult(resultData, this.owner.context);
            this.owner.dataCode = params.getKeyCode();
            this.owner.dataKeyIndex = params.getKeyIndex();
            this.owner.txnNote = params.getEncryptedPIN();
            if (this.owner.txnNote != null) {
                try {
                    // If MainActivity.isActive is set, the flag is cleared and the user is sent to
                    // LoginPage with session=expired instead of the request being sent.
                    if (MainActivity.isActive) {
                        MainActivity.isActive = false;
                        Toast.makeText(this.owner.context, this.owner.context.getString(R.string.appswitcherrorinside), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(this.owner.context, LoginPage.class);
                        intent.putExtra("session", "expired");
                        this.owner.context.startActivity(intent);
                    } else {
                        this.owner.profile = new JSONObject();
                        this.owner.profile = AppUtils2.buildRequestHeader(this.owner.context);
                        // The request goes out only when the header built by buildRequestHeader
                        // has a non-empty MobileNo.
                        if (!this.owner.profile.has("MobileNo") || this.owner.profile.getString("MobileNo") == null || this.owner.profile.getString("MobileNo").length() <= 0) {
                            AppUtils2.showSnackbar(this.owner.context, this.owner.context.getString(R.string.mobnummissing));
                        } else {
                            PendingApprovalAdapter.requestConfirmCollect(this.owner, this.owner.txnNote);
                        }
                    }
                } catch (Exception e) {
                    AppUtils2.logError(e);
                }
            } else {
                AppUtils2.showHomeDialog(this.owner.context, this.owner.context.getString(R.string.couldnotgetupipin));
            }
        }
    }

    PinResultReceiver(PendingApprovalAdapter collectRequestAdapter, Handler handler) {
        super(handler);
        this.owner = collectRequestAdapter;
    }
}
