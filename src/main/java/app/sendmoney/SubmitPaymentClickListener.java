/*
 * Reads the DeepLinkPayFragment send-money form into the fragment's own fields and runs each check
 * in turn. enabledFlag serves as the shared pass/fail result: it starts true, and any failing
 * check clears it and shows its message without stopping the later checks. When it stays true, the
 * form values plus upiParams are bundled and the transaction is committed into a container chosen
 * by the stored entry point.
 */
package app.sendmoney;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

import java.util.Objects;

/**
 * Validates the send-money form and opens ConfirmationFragment only if every check passes.
 */
final class SubmitPaymentClickListener implements View.OnClickListener {
    final DeepLinkPayFragment fragment;

    SubmitPaymentClickListener(DeepLinkPayFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * This accepts anything Double.parseDouble accepts, so "1e3" counts as numeric (1000) and
     * "12.5" passes while "12,5" fails.
     */
    private static boolean isNumeric(String text) {
        try {
            Double.parseDouble(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            // The flag is reset on every click so that an earlier failure does not block a
            // corrected form. Amount errors share one view, so a later amount message overwrites
            // an earlier one.
            this.fragment.enabledFlag = true;
            this.fragment.amountErrorView.setVisibility(View.GONE);
            this.fragment.remarksErrorView.setVisibility(View.GONE);
            // The amount text is stored in pinLengthText, the trimmed payee VPA in paymentMode and
            // the trimmed payee name in refNo. The bundle below reads these fields.
            this.fragment.pinLengthText = this.fragment.amountInput.getText().toString();
            this.fragment.remarks = this.fragment.remarksInput.getText().toString();
            this.fragment.paymentMode = this.fragment.payeeVpaView.getText().toString().trim();
            this.fragment.refNo = this.fragment.payeeNameView.getText().toString().trim();
            // For an empty amount only this check fires, because the next two require a non-empty
            // or numeric value.
            if (this.fragment.pinLengthText.length() == 0) {
                this.fragment.enabledFlag = false;
                this.fragment.amountErrorView.setVisibility(View.VISIBLE);
                this.fragment.amountErrorView.setText(this.fragment.getString(R.string.noamnt));
            }

            // Non-numeric text such as "abc", or any value that parses to zero such as "0.00",
            // shows validamounterror.
            if (this.fragment.pinLengthText.length() > 0 && (!isNumeric(this.fragment.pinLengthText) || Double.parseDouble(this.fragment.pinLengthText) == 0)) {
                this.fragment.enabledFlag = false;
                this.fragment.amountErrorView.setVisibility(View.VISIBLE);
                this.fragment.amountErrorView.setText(this.fragment.getString(R.string.validamounterror));
            }

            // The cap comes from the "capLimit" preference and is skipped when it is absent. With
            // a cap of "5000" and an amount of "6000", the message is the max_amount text followed
            // by " 5000".
            if (isNumeric(this.fragment.pinLengthText) && Double.parseDouble(this.fragment.pinLengthText) != 0 && AppUtils2.getPrefValue(this.fragment.getActivity(), "capLimit") != null && Double.parseDouble(this.fragment.pinLengthText) > Double.parseDouble(AppUtils2.getPrefValue(this.fragment.getActivity(), "capLimit"))) {
                this.fragment.enabledFlag = false;
                this.fragment.amountErrorView.setVisibility(View.VISIBLE);
                this.fragment.amountErrorView.setText(this.fragment.getString(R.string.max_amount) + " " + AppUtils2.getPrefValue(this.fragment.getActivity(), "capLimit"));
            }

            // Remarks are checked only when the input is enabled and non-empty, and they fail when
            // AppUtils2.notContainsAmpersand returns false.
            if (this.fragment.remarksInput.isEnabled() && this.fragment.remarks != null && this.fragment.remarks.length() > 0 && !AppUtils2.notContainsAmpersand(this.fragment.remarks)) {
                this.fragment.enabledFlag = false;
                this.fragment.remarksErrorView.setVisibility(View.VISIBLE);
                this.fragment.remarksErrorView.setText(this.fragment.getString(R.string.remarkscheck));
            }

            // minAmount is the lower bound and payAmount the upper bound. A null or "NONE"
            // minAmount skips both bounds, and a payAmount of "NONE" skips only the upper one.
            if (this.fragment.minAmount != null && !this.fragment.minAmount.equalsIgnoreCase("NONE")) {
                // For example, a minAmount of "10" with an amount of "5" shows minvsmaxamount.
                if (isNumeric(this.fragment.pinLengthText) && Double.parseDouble(this.fragment.pinLengthText) < Double.parseDouble(this.fragment.minAmount)) {
                    this.fragment.enabledFlag = false;
                    this.fragment.amountErrorView.setVisibility(View.VISIBLE);
                    this.fragment.amountErrorView.setText(this.fragment.getString(R.string.minvsmaxamount));
                }

                // payAmount must be non-null whenever minAmount is set, because equalsIgnoreCase
                // is called on it. A payAmount of "100" with an amount of "150" shows
                // invalidminamnterror followed by "100".
                if (!this.fragment.payAmount.equalsIgnoreCase("NONE") && isNumeric(this.fragment.pinLengthText) && Double.parseDouble(this.fragment.pinLengthText) > Double.parseDouble(this.fragment.payAmount)) {
                    this.fragment.enabledFlag = false;
                    this.fragment.amountErrorView.setVisibility(View.VISIBLE);
                    StringBuilder message = (new StringBuilder()).append(this.fragment.getString(R.string.invalidminamnterror));
                    this.fragment.amountErrorView.setText(message.append(this.fragment.payAmount).toString());
                }
            }

            // A missing default virtual address is reported through a snackbar rather than a field
            // error, but it still blocks submission.
            if (this.fragment.defaultVirAddr == null || this.fragment.defaultVirAddr.length() == 0) {
                this.fragment.enabledFlag = false;
                FragmentActivity activity = this.fragment.getActivity();
                this.fragment.getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(activity, this.fragment.getString(R.string.novpacreated));
            }

            // Only a form that passed every check above reaches ConfirmationFragment. nickName and
            // payeeAcc are sent empty, and beneFlag is fixed at "N".
            if (this.fragment.enabledFlag) {
                Bundle bundle = new Bundle();
                bundle.putString("nickName", "");
                bundle.putString("payeeVpa", this.fragment.paymentMode);
                bundle.putString("amount", this.fragment.pinLengthText);
                bundle.putString("payerAcc", this.fragment.selectedAccountNo);
                bundle.putString("payerVirAddr", this.fragment.defaultVirAddr);
                bundle.putString("payerName", this.fragment.selectedAddrType);
                bundle.putString("remarks", this.fragment.remarks);
                bundle.putString("accStatus", this.fragment.selectedAddr);
                bundle.putString("payerBank", this.fragment.selectedBankName);
                bundle.putString("PaymentFlow", this.fragment.payMode);
                bundle.putString("Pin_Length", this.fragment.pinLength);
                bundle.putString("Pin_Type", this.fragment.selectedAccountType);
                bundle.putString("payeeAddressType", this.fragment.defaultAddrType);
                bundle.putString("PayeeName", this.fragment.refNo);
                bundle.putString("beneFlag", "N");
                bundle.putString("payeeAcc", "");
                bundle.putString("MerchantData", this.fragment.merchantData);
                // upiParams must be non-null here. Its "mc" entry becomes payeeCode, and the
                // whole map is also passed under "HashMap".
                bundle.putString("payeeCode", this.fragment.upiParams.get("mc"));
                bundle.putSerializable("HashMap", this.fragment.upiParams);
                Fragment confirmFragment = new ConfirmationFragment();
                confirmFragment.setArguments(bundle);
                FragmentManager fragmentManager = this.fragment.getFragmentManager();
                Objects.requireNonNull(fragmentManager);
                (this.fragment.fragmentHost = fragmentManager.beginTransaction()).setReorderingAllowed(true);
                String entryPoint = AppUtils2.getEntryPoint(this.fragment.getContext());
                int containerId = R.id.container;
                FragmentTransaction transaction;
                // only a login entry point uses the second container
                if (entryPoint != null && AppUtils2.getEntryPoint(this.fragment.getContext()).equals("dashboard") || AppUtils2.getEntryPoint(this.fragment.getContext()) == null
                        || !AppUtils2.getEntryPoint(this.fragment.getContext()).equals("login")) {
                    // For example, an entry point of "dashboard", null, or any value other than
                    // "login" lands here and uses R.id.container. Only "login" switches to
                    // R.id.container1.
                    transaction = this.fragment.fragmentHost;
                } else {
                    transaction = this.fragment.fragmentHost;
                    containerId = R.id.container1;
                }
                transaction.replace(containerId, confirmFragment);
                // The form stays on the back stack, so back returns to it with its entered values.
                this.fragment.fragmentHost.addToBackStack(null);
                // A plain commit throws IllegalStateException if the activity has already saved
                // its state.
                this.fragment.fragmentHost.commit();
            }

        }
    }
}
