/*
 * Validates the send-money form when the pay button is pressed and, if every check passes, opens
 * ConfirmationFragment with the payment details. It copies the amount, remarks, payee VPA and
 * payee name from the views into fragment fields. Each failing check then clears defaultFlag and
 * shows an error. Later checks still run after a failure, so when several amount checks fail, the
 * last one's text is what amountErrorView shows. The selected-account fields filled by the account
 * picker feed the confirmation bundle.
 */
package app.sendmoney;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

import app.util.AppUtils2;

final class PaymentSubmitListener implements View.OnClickListener {
    final SendMoneyFragment fragment;

    @Override
    public final void onClick(View view) {
        // An expired session returns before any field or error view is touched.
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
        // defaultFlag is the pass flag for this press. It is set true here and again before the
        // checks, and any failing check sets it false.
        this.fragment.defaultFlag = true;
        // Error views from a previous press are hidden first, so only this press's errors remain
        // visible.
        this.fragment.amountErrorView.setVisibility(View.GONE);
        this.fragment.minAmountError.setVisibility(View.GONE);

        this.fragment.remarksError.setVisibility(View.GONE);
        SendMoneyFragment sendMoneyFragment = this.fragment;
        sendMoneyFragment.tempText = sendMoneyFragment.amountInput.getText().toString();
        SendMoneyFragment sendMoneyFragment2 = this.fragment;
        sendMoneyFragment2.tempTypes = sendMoneyFragment2.remarksInput.getText().toString();
        SendMoneyFragment sendMoneyFragment3 = this.fragment;
        // The payee VPA and name are trimmed; the amount and remarks are kept as typed.
        sendMoneyFragment3.tempValues = sendMoneyFragment3.payeeVpaView.getText().toString().trim();
        SendMoneyFragment sendMoneyFragment4 = this.fragment;
        sendMoneyFragment4.pendingTag = sendMoneyFragment4.payeeNameView.getText().toString().trim();
        SendMoneyFragment sendMoneyFragment5 = this.fragment;
        sendMoneyFragment5.defaultFlag = true;

        // An empty amount shows noamnt, and every later amount check is skipped because each one
        // requires a non-empty amount.
        if (sendMoneyFragment5.tempText.length() == 0) {
            sendMoneyFragment = this.fragment;
            sendMoneyFragment.defaultFlag = false;
            sendMoneyFragment.amountErrorView.setVisibility(View.VISIBLE);
            this.fragment.amountErrorView.setText(this.fragment.getString(R.string.noamnt));
        }
        boolean amountParses = true;
        if (this.fragment.tempText.length() > 0) {
            // A non-empty amount that does not parse as a double, such as ".", shows the invalid
            // amount error and skips the other amount checks.
            try {
                Double.parseDouble(this.fragment.tempText);
            } catch (NumberFormatException e) {
                amountParses = false;
                sendMoneyFragment = this.fragment;
                sendMoneyFragment.defaultFlag = false;
                sendMoneyFragment.amountErrorView.setVisibility(View.VISIBLE);
                this.fragment.amountErrorView.setText(this.fragment.getString(R.string.validamounterror));
            }
        }
        if (amountParses && this.fragment.tempText.length() > 0) {
            // The amounts "0" and "0.00" both fail here with validamounterror.
            if (Double.parseDouble(sendMoneyFragment.tempText) == 0.0d) {
                sendMoneyFragment = this.fragment;
                sendMoneyFragment.defaultFlag = false;
                sendMoneyFragment.amountErrorView.setVisibility(View.VISIBLE);
                this.fragment.amountErrorView.setText(this.fragment.getString(R.string.validamounterror));
            } else if (!(AppUtils2.getPrefValue(this.fragment.getActivity(), "capLimit") == null || Double.parseDouble(this.fragment.tempText) <= Double.parseDouble(AppUtils2.getPrefValue(this.fragment.getActivity(), "capLimit")))) {
                sendMoneyFragment = this.fragment;
                sendMoneyFragment.defaultFlag = false;
                sendMoneyFragment.amountErrorView.setVisibility(View.VISIBLE);
                this.fragment.amountErrorView.setText(this.fragment.getString(R.string.max_amount) + " " + AppUtils2.getPrefValue(this.fragment.getActivity(), "capLimit"));
            }
        }
        // Remarks are checked only while the field is enabled. Empty remarks pass, and non-empty
        // remarks fail with remarkscheck when notContainsAmpersand returns false.
        if (this.fragment.remarksInput.isEnabled()) {
            String str = this.fragment.tempTypes;
            if (str != null && str.length() > 0 && !AppUtils2.notContainsAmpersand(this.fragment.tempTypes)) {
                sendMoneyFragment = this.fragment;
                sendMoneyFragment.defaultFlag = false;
                sendMoneyFragment.remarksError.setVisibility(View.VISIBLE);
                this.fragment.remarksError.setText(this.fragment.getString(R.string.remarkscheck));
            }
        }
        String str = this.fragment.minAmountValue;
        // Min and max limits apply only when minAmountValue is non-null and not "NONE" in any case.
        // amountValue, the QR amount, is the maximum; it is read only inside this block.
        if (!(str == null || str.equalsIgnoreCase("NONE"))) {
            // Example: with minAmountValue "10", an amount of "5" shows minvsmaxamount. Here
            // minAmountValue must hold a number, and amountValue must be non-null, because neither
            // parseDouble nor the dereference below is guarded.
            if (amountParses && this.fragment.tempText.length() > 0 && Double.parseDouble(this.fragment.tempText) < Double.parseDouble(this.fragment.minAmountValue)) {
                sendMoneyFragment = this.fragment;
                sendMoneyFragment.defaultFlag = false;
                sendMoneyFragment.amountErrorView.setVisibility(View.VISIBLE);
                this.fragment.amountErrorView.setText(this.fragment.getString(R.string.minvsmaxamount));
            }
            if (!this.fragment.amountValue.equalsIgnoreCase("NONE")) {
                // Example: with amountValue "500", an amount of "600" fails. The error text is
                // built from invalidminamnterror and amountValue. When amountValue is "NONE",
                // there is no upper limit from it.
                if (amountParses && this.fragment.tempText.length() > 0 && Double.parseDouble(this.fragment.tempText) > Double.parseDouble(this.fragment.amountValue)) {
                    sendMoneyFragment = this.fragment;
                    sendMoneyFragment.defaultFlag = false;
                    sendMoneyFragment.amountErrorView.setVisibility(View.VISIBLE);
                    android.support.v4.media.a_2.A(new StringBuilder().append(this.fragment.getString(R.string.invalidminamnterror)), this.fragment.amountValue, this.fragment.amountErrorView);
                }
            }
        }
        // Reached only when no check failed. The bundle keys are the argument names
        // ConfirmationFragment receives.
        if (this.fragment.defaultFlag) {
            SendMoneyFragment sendMoneyFragment6 = this.fragment;
            Bundle bundle = new Bundle();
            bundle.putString("nickName", "");
            bundle.putString("payeeVpa", sendMoneyFragment6.tempValues);
            bundle.putString("amount", sendMoneyFragment6.tempText);
            bundle.putString("payerAcc", sendMoneyFragment6.selectedAccountNo);
            bundle.putString("payerVirAddr", sendMoneyFragment6.selectedVirAddr);
            // payerName carries selectedAccountType, accStatus carries selectedAccountMode, and
            // Pin_Type carries selectedAccountCode.
            bundle.putString("payerName", sendMoneyFragment6.selectedAccountType);
            bundle.putString("remarks", sendMoneyFragment6.tempTypes);
            bundle.putString("accStatus", sendMoneyFragment6.selectedAccountMode);
            bundle.putString("payerBank", sendMoneyFragment6.selectedBankName);
            bundle.putString("PaymentFlow", sendMoneyFragment6.merchantDataTag);
            bundle.putString("Pin_Length", sendMoneyFragment6.pinLength);
            bundle.putString("Pin_Type", sendMoneyFragment6.selectedAccountCode);
            bundle.putString("payeeAddressType", sendMoneyFragment6.payeeType);
            bundle.putString("PayeeName", sendMoneyFragment6.pendingTag);
            // beneFlag, nickName and payeeAcc are fixed values on this path.
            bundle.putString("beneFlag", "N");
            bundle.putString("payeeAcc", "");
            Fragment confirmationFragment = new ConfirmationFragment();
            confirmationFragment.setArguments(bundle);
            FragmentManager fm = sendMoneyFragment6.getFragmentManager();
            // Throws NullPointerException if the fragment has no FragmentManager, for example when
            // it is no longer attached.
            Objects.requireNonNull(fm);
            (sendMoneyFragment6.savedState = fm.beginTransaction()).setReorderingAllowed(true);
            sendMoneyFragment6.savedState.replace(R.id.container, confirmationFragment);
            // The transaction is kept in savedState and added to the back stack, so Back returns
            // from the confirmation screen to this form.
            sendMoneyFragment6.savedState.addToBackStack(null);
            sendMoneyFragment6.savedState.commit();
        }
    }

    PaymentSubmitListener(SendMoneyFragment fragment) {
        this.fragment = fragment;
    }
}
