/*
 * Validates the quick-pay form on click and, when every check passes, moves
 * QuickPayAccountFragment on toward confirmation. It copies the edit fields into the fragment,
 * builds payeeVpa and fills payerVirAddr from the stored default. Then it checks the amount and
 * remarks. Each failure only clears inputValid and the remaining checks still run, so every
 * failing field shows its label on the same click.
 */
package app.sendmoney;

import android.view.View;

import com.vellanix.ippbpsp.R;

import org.json.JSONObject;

import app.util.AppUtils2;

final class SubmitClickListener implements View.OnClickListener {

    final QuickPayAccountFragment fragment;

    SubmitClickListener(final QuickPayAccountFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View view) {
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        } else {
            try {
                AppUtils2.saveCurrentTimestamp(fragment.getActivity());
                // inputValid starts true and both error labels are hidden up front, so a label
                // ends up visible only for a check that fails on this click.
                fragment.inputValid = true;
                fragment.amountError.setVisibility(View.GONE);
                fragment.remarksError.setVisibility(View.GONE);
                fragment.amount = fragment.amountEdit.getText().toString();
                fragment.remarks = fragment.remarksEdit.getText().toString();
                // When noArguments is set, the account number and IFSC come from the edit fields
                // and are checked by the fragment's static validators. Otherwise the payee address
                // is copied from payerVpaAddress.
                if (fragment.noArguments) {
                    fragment.payeeAcc = fragment.accNumberEdit.getText().toString().trim();
                    fragment.payeeIfsc = fragment.ifscEdit.getText().toString().trim();
                    QuickPayAccountFragment.validateIfsc(fragment);
                    // This changes only the field's displayed text, not payeeIfsc.
                    fragment.ifscEdit.setText(fragment.payeeIfsc.toUpperCase());
                    QuickPayAccountFragment.validateAccNumber(fragment);
                    // Account transfers are addressed as <account>@<ifsc>.ifsc.npci
                    fragment.payeeVpa = fragment.payeeAcc + "@" + fragment.payeeIfsc + ".ifsc.npci";
                } else {
                    fragment.payeeVpa = fragment.payerVpaAddress;
                }
                // A null or empty payerVirAddr falls back to the value from
                // getDefaultVirtualAddress. If that is also null or empty, the novpacreated
                // snackbar is shown and the click cannot proceed.
                if (fragment.payerVirAddr == null || fragment.payerVirAddr.length() == 0) {
                    if (AppUtils2.getDefaultVirtualAddress(fragment.getActivity()) != null &&
                            AppUtils2.getDefaultVirtualAddress(fragment.getActivity())
                                    .length() > 0) {
                        fragment.payerVirAddr =
                                AppUtils2.getDefaultVirtualAddress(fragment.getActivity());
                    } else {
                        fragment.inputValid = false;
                        fragment.getActivity().getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(fragment.getActivity(),
                                fragment.getString(R.string.novpacreated)
                        );
                    }
                }
                if (fragment.amount.length()==0) {
                    fragment.inputValid = false;
                    fragment.amountError.setVisibility(View.VISIBLE);
                    fragment.amountError.setText(fragment.getString(R.string.noamnt));
                } else {
                    // A lone "." has length 1 but is rejected before reaching parseDouble. Values
                    // such as "0" or "0.00" parse to zero and get the same validamounterror text.
                    if(fragment.amount.equalsIgnoreCase(".")){
                        fragment.inputValid = false;
                        fragment.amountError.setVisibility(View.VISIBLE);
                        fragment.amountError.setText(fragment.getString(R.string.validamounterror));
                    } else if(Double.parseDouble(fragment.amount)==0){
                        fragment.inputValid = false;
                        fragment.amountError.setVisibility(View.VISIBLE);
                        fragment.amountError.setText(fragment.getString(R.string.validamounterror));
                    }
                    // This check runs after the zero checks, so when it fails, its
                    // amntsplcharscheck text overwrites any earlier amount message.
                    if (!AppUtils2.isNumeric(fragment.amount)) {
                        fragment.inputValid = false;
                        fragment.amountError.setVisibility(View.VISIBLE);
                        fragment.amountError.setText(fragment.getString(R.string.amntsplcharscheck));
                    }
                }
                // Null or empty remarks become "UPI". Non-empty remarks fail when
                // notContainsAmpersand returns false.
                if (fragment.remarks!=null && fragment.remarks.length() > 0) {
                    if (!AppUtils2.notContainsAmpersand(fragment.remarks)) {
                        fragment.inputValid = false;
                        fragment.remarksError.setVisibility(View.VISIBLE);
                        fragment.remarksError.setText(fragment.getString(R.string
                                .validnoteserror));
                    }
                } else {
                    fragment.remarks = "UPI";
                }
                if (fragment.inputValid) {
                    if (fragment.noArguments) {
                        fragment.requestJson = new JSONObject();
                        // The header from buildRequestHeader replaces the fresh JSONObject. Manual
                        // entry proceeds only when that header holds a non-empty MobileNo;
                        // otherwise the mobnummissing snackbar is shown.
                        fragment.requestJson = AppUtils2.buildRequestHeader(
                                fragment.getActivity());
                        if (fragment.requestJson.has("MobileNo") &&
                                fragment.requestJson.getString("MobileNo")!=null &&
                                fragment.requestJson.getString("MobileNo").length() > 0) {
                            // A non-empty payeeName goes straight to navigateToConfirm. Without
                            // one, requestAddressCheck is called instead.
                            if (fragment.payeeName!=null && fragment.payeeName.length() > 0) {
                                fragment.navigateToConfirm();
                            } else {
                                QuickPayAccountFragment.requestAddressCheck(fragment);
                            }
                        } else {
                            fragment.getActivity().getWindow().getDecorView().getRootView();
                            AppUtils2.showSnackbar(fragment.getActivity(),
                                    fragment.getString(R.string.mobnummissing)
                            );
                        }
                    } else {
                        fragment.navigateToConfirm();
                    }
                }
            } catch (Exception e) {
                // An exception from reading fields, parsing the amount or the JSON calls is
                // logged, and the click ends without any navigation.
                AppUtils2.logError(e);
            }
        }
    }
}
