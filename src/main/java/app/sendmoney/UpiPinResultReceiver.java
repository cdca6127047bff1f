/*
 * Receives the PIN-entry result for PayeeFragment and routes the encrypted PIN to collect or
 * mandate handling. A usable result is parsed with the fragment's NPCICommonLibrary, and its key
 * code, key index and encrypted PIN are stored on the fragment. The receiver then checks
 * MainActivity.isActive and looks for a mobile number in freshly built request headers. Only then
 * does it dispatch on the fragment's user ID. Failures show a dialog or a snackbar, and exceptions
 * during dispatch are only logged.
 */
package app.sendmoney;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.controller.LoginPage;
import com.vellanix.controller.MainActivity;
import com.vellanix.ippbpsp.R;
import com.elnenor.library.CLResponseParams;
import com.elnenor.library.NPCICommonLibrary;

import org.json.JSONObject;

import app.collections.Preconditions;
import app.util.AppUtils2;

public final class UpiPinResultReceiver extends ResultReceiver {
    final PayeeFragment owner;

    @Override
    protected final void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // The result is ignored only when resultCode is 1 and the data is null or has an "error"
        // key. Any other code with null data shows the couldnotgetupipin dialog.
        if (resultCode != 1 && resultData == null) {
            AppUtils2.showHomeDialog(this.owner.getActivity(), this.owner.getString(R.string.couldnotgetupipin));
            return;
        }
        // Proceeds when resultCode is not 1, where the data is non-null because of the return
        // above, or when resultCode is 1 and the data lacks "error". Code 1 with an "error" key
        // falls through both checks and nothing happens.
        if (resultCode != 1 || (resultData != null && !resultData.containsKey("error"))) {
            NPCICommonLibrary nPCICommonLibrary = this.owner.getNpciLibrary();
            Preconditions.checkNotNull(resultData);
            CLResponseParams result = nPCICommonLibrary.parseResult(resultData, this.owner.getActivity());
            PayeeFragment payeeFragment = this.owner;
            Preconditions.checkNotNull(result);
            PayeeFragment.setPayeeSource(payeeFragment, result.getKeyCode());
            PayeeFragment.setKeyIndexValue(this.owner, result.getKeyIndex());
            PayeeFragment.setPinData(this.owner, result.getEncryptedPIN());
            // A null encrypted PIN skips all dispatch and shows the couldnotgetupipin dialog from
            // the else branch below.
            if (PayeeFragment.getPinData(this.owner) != null) {
                try {
                    // When the flag is set, it is cleared, a toast is shown, and LoginPage is
                    // started with session "expired", so no mandate or collect handling runs.
                    if (MainActivity.isActive) {
                        MainActivity.isActive = false;
                        Toast.makeText(this.owner.getActivity(), this.owner.getString(R.string.appswitcherrorinside), Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(this.owner.getActivity(), LoginPage.class);
                        intent.putExtra("session", "expired");
                        this.owner.startActivity(intent);
                        return;
                    }
                    // The stored headers are reset to an empty object and then replaced by the
                    // result of buildRequestHeader.
                    PayeeFragment.setStoreHeaders(this.owner, new JSONObject());
                    PayeeFragment owner1 = this.owner;
                    PayeeFragment.setStoreHeaders(owner1, AppUtils2.buildRequestHeader(owner1.getActivity()));
                    JSONObject obj = PayeeFragment.getStoreHeaders(this.owner);
                    Preconditions.checkNotNull(obj);
                    // A missing MobileNo key or an empty value falls through to the mobnummissing
                    // snackbar below.
                    if (obj.has("MobileNo")) {
                        obj = PayeeFragment.getStoreHeaders(this.owner);
                        Preconditions.checkNotNull(obj);
                        if (obj.getString("MobileNo") != null) {
                            obj = PayeeFragment.getStoreHeaders(this.owner);
                            Preconditions.checkNotNull(obj);
                            String mobileNumber = obj.getString("MobileNo");
                            Preconditions.checkExpressionValue(mobileNumber, "storeHeaderDatas!!.getSt\u2026ng(UtilityClass.MOBILENO)");
                            if (mobileNumber.length() > 0) {
                                String pinData = PayeeFragment.getPinData(this.owner);
                                // An empty PIN string returns silently through the return after
                                // this block, with no message.
                                if (pinData != null && pinData.length() != 0) {
                                    PayeeFragment target;
                                    String encryptedPin;
                                    // Collect and mandate execution share one handler; other mandate actions confirm separately
                                    if (Preconditions.areEqual(this.owner.getUserId(), "Collect")) {
                                        target = this.owner;
                                        encryptedPin = PayeeFragment.getPinData(target);
                                    } else if (Preconditions.areEqual(this.owner.getUserId(), "Mandate")) {
                                        if (!Preconditions.areEqual(PayeeFragment.getPayerName(this.owner), "EXECUTION")) {
                                            target = this.owner;
                                            encryptedPin = PayeeFragment.getPinData(target);
                                            Preconditions.checkNotNull(encryptedPin);
                                            PayeeFragment.confirmMandateWithPin(target, encryptedPin);
                                            return;
                                        }
                                        target = this.owner;
                                        encryptedPin = PayeeFragment.getPinData(target);
                                    } else {
                                        // Any user ID other than "Collect" or "Mandate" returns
                                        // without a request or a message.
                                        return;
                                    }
                                    Preconditions.checkNotNull(encryptedPin);
                                    // Reached for "Collect", and for "Mandate" when the payer name
                                    // equals "EXECUTION".
                                    PayeeFragment.handleRequestMandate(target, encryptedPin);
                                }
                                return;
                            }
                        }
                    }
                    // Reached only when the headers carry no usable MobileNo.
                    FragmentActivity activity = this.owner.getActivity();
                    Activity activity1 = this.owner.getActivity();
                    Preconditions.checkNotNull(activity1);
                    activity1.getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(activity, this.owner.getString(R.string.mobnummissing));
                } catch (Exception e) {
                    // A JSON error while reading the headers, or an exception from the handlers,
                    // is logged and the user sees nothing.
                    AppUtils2.logError(e);
                }
            } else {
                AppUtils2.showHomeDialog(this.owner.getActivity(), this.owner.getString(R.string.couldnotgetupipin));
            }
        }
    }

    UpiPinResultReceiver(PayeeFragment payeeFragment, Handler handler) {
        // The handler given to ResultReceiver sets the thread on which onReceiveResult runs.
        super(handler);
        this.owner = payeeFragment;
    }
}
