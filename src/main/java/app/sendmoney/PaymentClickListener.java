/*
 * Validates a quick payment on tap and, when every check passes, moves on to the next step. A
 * failing check sets the shared addressValid flag to false and shows its error text instead of
 * returning early. One tap can therefore report errors on the address, amount and remarks fields
 * together. Address, amount and remarks are copied into fragment fields before checking, and the
 * later steps read them from there.
 */
package app.sendmoney;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

import org.json.JSONObject;

import app.util.AppUtils2;

/**
 * Pay button for QuickPayFragment. It runs every input check before any network step.
 */
final class PaymentClickListener implements View.OnClickListener {
    final QuickPayFragment fragment;

    PaymentClickListener(QuickPayFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());

            // Reset before the checks so errors from an earlier tap do not block this one.
            fragment.addressValid = true;
            fragment.amountErrorView.setVisibility(View.GONE);
            fragment.vpaErrorView.setVisibility(View.GONE);
            fragment.remarksErrorView.setVisibility(View.GONE);
            fragment.amount = fragment.amountInput.getText().toString();
            fragment.remarks = fragment.remarksInput.getText().toString();
            // With no arguments the user typed the address; otherwise presetVpa is used and the
            // input field is ignored.
            fragment.payeeAddress = fragment.noArguments ? fragment.vpaInput.getText().toString() : fragment.presetVpa;
            // An empty payer address falls back to the stored default. With no default either, the
            // payment is blocked and a snackbar explains why.
            if (fragment.payerVirAddress == null || fragment.payerVirAddress.length() == 0) {
                if (AppUtils2.getDefaultVirtualAddress(fragment.getActivity()) != null && AppUtils2.getDefaultVirtualAddress(fragment.getActivity()).length() > 0)
                    fragment.payerVirAddress = AppUtils2.getDefaultVirtualAddress(fragment.getActivity());
                else {
                    fragment.addressValid = false;
                    FragmentActivity activity = fragment.getActivity();
                    fragment.getActivity().getWindow().getDecorView().getRootView();

                    AppUtils2.showSnackbar(activity, fragment.getString(R.string.novpacreated));
                }
            }
            if (fragment.payeeAddress == null || fragment.payeeAddress.length() == 0) {
                fragment.addressValid = false;
                fragment.vpaErrorView.setVisibility(View.VISIBLE);
                fragment.vpaErrorView.setText(fragment.getString(R.string.novpaerror));
            } else {

                // Allowed characters are letters, digits, '@', '.' and '-'. The checks that follow
                // write the same error view, so the last failing check's text is shown. For
                // example, "a#b" first gets the special character error, then the missing '@'
                // error replaces it.
                for (int i7 = 0; i7 < fragment.payeeAddress.length(); i7++) {
                    char ch = fragment.payeeAddress.charAt(i7);
                    if (!Character.isLetterOrDigit(ch) && !Character.toString(ch).equalsIgnoreCase("@")
                            && !Character.toString(ch).equalsIgnoreCase(".") && !Character.toString(ch).equalsIgnoreCase("-")) {
                        fragment.addressValid = false;
                        fragment.vpaErrorView.setVisibility(View.VISIBLE);
                        fragment.vpaErrorView.setText(fragment.getString(R.string.specialcharcheckvpa));
                    }
                }

                if (!fragment.payeeAddress.contains("@")) {
                    fragment.addressValid = false;
                    fragment.vpaErrorView.setVisibility(View.VISIBLE);
                    fragment.vpaErrorView.setText(fragment.getString(R.string.validvpaerror));
                }
                int count = 0;
                for (int i4 = 0; i4 < fragment.payeeAddress.length(); i4++) {
                    char ch = fragment.payeeAddress.charAt(i4);
                    if (ch == '@') {
                        count++;
                    }
                }
                // "a@b@c" has two '@' characters and fails here.
                if (count > 1) {
                    fragment.addressValid = false;
                    fragment.vpaErrorView.setVisibility(View.VISIBLE);
                    fragment.vpaErrorView.setText(fragment.getString(R.string.oneatsymbolallowed));
                }
            }
            // Empty amounts are rejected, as are a lone '.', non-numeric text and anything parsing
            // to zero, e.g. "0.00". parseDouble is reached only after the '.' and isNumeric tests
            // pass.
            if (fragment.amount.length() == 0) {
                fragment.addressValid = false;
                fragment.amountErrorView.setVisibility(View.VISIBLE);
                fragment.amountErrorView.setText(fragment.getString(R.string.plsenteramount));
            } else if (fragment.amount.equalsIgnoreCase(".")
                    || !AppUtils2.isNumeric(fragment.amount) || Double.parseDouble(fragment.amount) == 0) {
                fragment.addressValid = false;
                fragment.amountErrorView.setVisibility(View.VISIBLE);
                fragment.amountErrorView.setText(fragment.getString(R.string.validamounterror));
            }
            // Non-empty remarks must pass notContainsAmpersand; empty remarks become "UPI" rather
            // than an error.
            if (fragment.remarks != null && fragment.remarks.length() > 0) {
                if (!AppUtils2.notContainsAmpersand(fragment.remarks)) {
                    fragment.addressValid = false;
                    fragment.remarksErrorView.setVisibility(View.VISIBLE);
                    fragment.remarksErrorView.setText(fragment.getString(R.string.validnoteserror));
                }
            } else {
                fragment.remarks = "UPI";
            }
            if (fragment.addressValid) {
                // A typed address needs network and a mobile number in the request header before
                // going on; a preset address goes straight to the next step.
                if (fragment.noArguments) {
                    if (AppUtils2.isNetworkConnected(Objects.requireNonNull(fragment.getActivity()))) {
                        try {
                            fragment.profile = new JSONObject();
                            fragment.profile = AppUtils2.buildRequestHeader(fragment.getActivity());
                            // has() is checked first because JSONObject.getString throws when the
                            // key is missing.
                            if (fragment.profile.has("MobileNo") && fragment.profile.getString("MobileNo") != null && fragment.profile.getString("MobileNo").length() > 0) {
                                // A payee name already known skips verification; without one,
                                // validateAddress runs first.
                                if (fragment.payeeName != null && fragment.payeeName.length() > 0) {
                                    fragment.navigateToNext();
                                } else {
                                    fragment.validateAddress();
                                }
                            } else {
                                FragmentActivity activity = fragment.getActivity();
                                fragment.getActivity().getWindow().getDecorView().getRootView();
                                AppUtils2.showSnackbar(activity, fragment.getString(R.string.mobnummissing));
                            }
                        } catch (Exception e) {
                            // JSON and other failures while building the header are only logged;
                            // the user sees no message.
                            AppUtils2.logError(e);
                        }
                    } else {
                        FragmentActivity activity = fragment.getActivity();
                        fragment.getActivity().getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(activity, fragment.getString(R.string.internetnotavailable));
                    }
                } else {
                    fragment.navigateToNext();
                }
            }
        }
    }
}
