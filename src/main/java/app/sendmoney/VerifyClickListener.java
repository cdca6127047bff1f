/*
 * Verify button of QuickPayAccountFragment. After the session check it sets verify mode and works
 * out the payee VPA, either from the typed account and IFSC or from the stored payer VPA. It
 * starts the address check only when the request header has a mobile number. Results pass through
 * fields of the fragment rather than return values.
 */
package app.sendmoney;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

import org.json.JSONObject;

final class VerifyClickListener implements View.OnClickListener {
	final QuickPayAccountFragment owner;

	VerifyClickListener(QuickPayAccountFragment owner) {
		this.owner = owner;
	}

	@Override
    public final void onClick(View v) {
        Boolean sessionTimeout = AppUtils2.getSessionTimeout(owner.getActivity());
        if (sessionTimeout) {
            AppUtils2.showErrorAndLogin(owner.getActivity(), owner.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(owner.getActivity());
            try {
                owner.mode = "verify";
                // With no arguments the typed fields are used; inputValid is reset to true and
                // read again after both validators run.
                if (owner.noArguments) {
                    owner.inputValid = true;
                    owner.accError.setVisibility(View.GONE);
                    owner.ifscError.setVisibility(View.GONE);
                    owner.payeeAcc = owner.accNumberEdit.getText().toString();
                    owner.payeeIfsc = owner.ifscEdit.getText().toString();
                    QuickPayAccountFragment.validateIfsc(owner);
                    QuickPayAccountFragment.validateAccNumber(owner);
                    if (owner.inputValid) {
                        owner.payeeVpa = owner.payeeAcc + "@" + owner.payeeIfsc + ".ifsc.npci";
                    }
                } else {
                    // This path leaves inputValid unchanged, so the check below uses its earlier
                    // value.
                    owner.payeeVpa = owner.payerVpaAddress;
                }
                if (owner.inputValid) {
                    owner.requestJson = new JSONObject();
                    // Replaces the empty object made just above with the built header.
                    owner.requestJson = AppUtils2.buildRequestHeader(owner.getActivity());
                    // has is checked first because getString throws JSONException for a missing
                    // key. A missing or empty number shows mobnummissing instead of sending the
                    // request.
                    if (owner.requestJson.has("MobileNo") && owner.requestJson.getString("MobileNo") != null
                            && owner.requestJson.getString("MobileNo").length() > 0) {
                        QuickPayAccountFragment.requestAddressCheck(owner);
                    } else {
                        FragmentActivity activity = owner.getActivity();
                        owner.getActivity().getWindow().getDecorView().getRootView();
                        AppUtils2.showMessage(activity, owner.getString(R.string.mobnummissing));
                    }
                }
            } catch (Exception e) {
                // Any exception, including JSON errors, is logged and the click ends there.
                AppUtils2.logError(e);
            }
        }
    }
}
