/*
 * Validates the collect-money form when the pay button is tapped, then either moves to the next
 * screen or starts payer-address validation. Checks run in order over payer VPA, expiry date and
 * time, amount and remarks. Each failing check clears validFlag and shows an inline error or a
 * snackbar, and none of them stops the rest, so every problem found in one tap is shown together.
 * Results land in CollectMoneyFragment fields (payerVpa, expiryDateValue, amountValue,
 * requestJson) that its later steps read. Any exception is logged and swallowed, leaving the
 * screen with whatever errors were already set.
 */
package app.collect;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

import java.text.ParseException;
import java.util.Calendar;
import java.util.Objects;

import org.json.JSONObject;

final class PayClickListener implements View.OnClickListener {

    final CollectMoneyFragment fragment;

    PayClickListener(CollectMoneyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // A stale session ends the tap before any field is read; otherwise the timestamp is saved
        // again so the next check counts from this tap.
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
            return;
        }
        try {
            StringBuilder getExpiryTimeValue;
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());
            // validFlag starts true and is only ever set false below, and all three error views
            // are hidden first so only problems from this tap stay visible.
            fragment.validFlag = true;
            fragment.upiIdError.setVisibility(View.GONE);
            fragment.amountError.setVisibility(View.GONE);
            fragment.remarksError.setVisibility(View.GONE);
            fragment.amountValue = fragment.amountField.getText().toString();
            fragment.remarksValue = fragment.remarksField.getText().toString();

            //---------Validation for Payer VPA----------//
            fragment.payerVpa = fragment.payeeAutoComplete.getText().toString();
            // A blank VPA skips the format checks and is an error only when payerFlag is set.
            if (fragment.payerVpa != null && fragment.payerVpa.trim().length() > 0) {
                if (!fragment.payerVpa.contains("@")) {
                    fragment.validFlag = false;
                    fragment.upiIdError.setVisibility(View.VISIBLE);
                    fragment.upiIdError.setText(fragment.getString(R.string.validvpaerror));
                } else {
                    if (fragment.payerVpa != null) {
                        int length = 0;
                        // Counts '@' characters: "a@b@c" gives 2 and fails with
                        // oneatsymbolallowed, while a VPA with no '@' was already rejected above.
                        for (int i = 0; i < fragment.payerVpa.length(); i++) {
                            char ch = fragment.payerVpa.charAt(i);
                            if (ch == '@') {
                                length++;
                            }
                        }
                        if (length > 1) {
                            fragment.validFlag = false;
                            fragment.upiIdError.setVisibility(View.VISIBLE);
                            fragment.upiIdError.setText(fragment.getString(R.string.oneatsymbolallowed));
                        }
                    }
                }
                //---------Checking for valid Payer address-------------//
                String[] bankCode;
                if (fragment.payerVpa != null) {
                    // Splitting on a literal '@' lowercases only the handle, so "Ram@XyZ" becomes
                    // "Ram@xyz" and is written to payerVpaEdit. split drops trailing empty parts,
                    // so "ram@" yields one part and fails with entervalidvpa.
                    bankCode = fragment.payerVpa.split("\\@");
                    if (bankCode.length > 1) {
                        fragment.payerVpa = bankCode[0] + "@" + bankCode[1].toLowerCase();
                        fragment.payerVpaEdit.setText(fragment.payerVpa);
                    } else {
                        fragment.validFlag = false;
                        fragment.upiIdError.setVisibility(View.VISIBLE);
                        fragment.upiIdError.setText(fragment.getString(R.string.entervalidvpa));
                    }
                }
            } else if (fragment.payerFlag) {
                fragment.validFlag = false;
                fragment.upiIdError.setVisibility(View.VISIBLE);
                fragment.upiIdError.setText(fragment.getString(R.string.payervpaerror));
            }

            //---------Validation for expiry date and time---------//
            fragment.unusedTimeValue = fragment.expiryDateText.getText().toString();
            fragment.expiryDateValue = fragment.unusedTimeValue + " " + fragment.expiryTimeValue;
            // This is a string comparison, so the branch for today applies only when the picked
            // date text equals currentDateValue exactly.
            if (fragment.currentDateValue.compareTo(fragment.unusedTimeValue) == 0) {
                // When no time is picked ("-" or empty) and the date is today, expiry becomes now
                // plus expiryMinutes, written as HH:mm after the date.
                if (fragment.expiryTimeValue.equalsIgnoreCase("-") || fragment.expiryTimeValue.equalsIgnoreCase("")) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.add(Calendar.MINUTE, fragment.expiryMinutes);
                    fragment.unusedIntA = calendar.get(Calendar.HOUR_OF_DAY);
                    fragment.unusedIntB = calendar.get(Calendar.MINUTE);
                    // Zero-pads hour and minute: 9 and 5 give " 09:05", 14 and 7 give " 14:07",
                    // and 14 and 30 give " 14:30".
                    if (fragment.unusedIntA < 10) {
                        if (fragment.unusedIntB < 10) {
                            getExpiryTimeValue = new StringBuilder();
                            getExpiryTimeValue.append(fragment.unusedTimeValue).append(" 0").append(fragment.unusedIntA).append(":").append("0").append(fragment.unusedIntB);
                            fragment.expiryDateValue = getExpiryTimeValue.toString();
                        } else {
                            getExpiryTimeValue = new StringBuilder();
                            getExpiryTimeValue.append(fragment.unusedTimeValue).append(" 0").append(fragment.unusedIntA).append(":").append(fragment.unusedIntB);
                            fragment.expiryDateValue = getExpiryTimeValue.toString();
                        }
                    } else {
                        if (fragment.unusedIntB < 10) {
                            getExpiryTimeValue = new StringBuilder();
                            getExpiryTimeValue.append(fragment.unusedTimeValue).append(" ").append(fragment.unusedIntA).append(":").append("0").append(fragment.unusedIntB);
                            fragment.expiryDateValue = getExpiryTimeValue.toString();
                        } else {
                            getExpiryTimeValue = new StringBuilder();
                            getExpiryTimeValue.append(fragment.unusedTimeValue).append(" ").append(fragment.unusedIntA).append(":").append(fragment.unusedIntB);
                            fragment.expiryDateValue = getExpiryTimeValue.toString();
                        }
                    }
                } else {
                    if (!fragment.expiryTimeValue.equalsIgnoreCase("-") || !fragment.expiryTimeValue.equalsIgnoreCase("")) {
                        // The first five characters of the picked time are checked against the
                        // date by isTimeDiffOverOneMinute. A false result fails validation with
                        // expirytimeerror, but expiryDateValue is still built. A time shorter than
                        // five characters throws here and ends in the outer catch.
                        if (!AppUtils2.isTimeDiffOverOneMinute(fragment.unusedTimeValue,
                                fragment.expiryTimeValue.substring(0, 5).trim())) {
                            fragment.validFlag = false;
                            fragment.getActivity().getWindow().getDecorView().getRootView();
                            AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.expirytimeerror));
                        }
                        getExpiryTimeValue = new StringBuilder();
                        fragment.expiryDateValue = getExpiryTimeValue.append(fragment.unusedTimeValue).append(" ").append(fragment.expiryTimeValue.substring(0, 5).trim()).toString();
                    }
                }
            } else {
                // For any other date, no picked time means end of day, so the date text gets "
                // 23:59" added. Otherwise the first five characters of the picked time are used.
                if (fragment.expiryTimeValue.equalsIgnoreCase("-") || fragment.expiryTimeValue.equalsIgnoreCase("")) {
                    getExpiryTimeValue = new StringBuilder();
                    fragment.expiryDateValue = getExpiryTimeValue.append(fragment.unusedTimeValue).append(" 23:59").toString();
                } else {
                    getExpiryTimeValue = new StringBuilder();
                    fragment.expiryDateValue = getExpiryTimeValue.append(fragment.unusedTimeValue).append(" ").append(fragment.expiryTimeValue.substring(0, 5).trim()).toString();
                }
            }
            try {
                // A ParseException from isDateOverdue is only logged, which leaves validFlag as it
                // was and lets the amount checks run.
                if (AppUtils2.isDateOverdue(fragment.unusedTimeValue)) {
                    fragment.validFlag = false;
                    fragment.getActivity().getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(fragment.getActivity(), fragment.getString(R.string.expirydateerror));
                }

            } catch (ParseException e) {
                AppUtils2.logError(e);
            }
            //------------Validation for Amount------------------//
            if (fragment.amountValue.length() != 0) {
                if (!fragment.amountValue.equalsIgnoreCase(".") && AppUtils2.isNumeric(fragment.amountValue) && Double.parseDouble(fragment.amountValue) != 0) {
                    if (AppUtils2.getPrefValue(fragment.getActivity(), "capLimit") != null && (Double.parseDouble(fragment.amountValue) > Double
                            .parseDouble(AppUtils2.getPrefValue(fragment.getActivity(), "capLimit")))) {
                        fragment.validFlag = false;
                        fragment.amountError.setVisibility(View.VISIBLE);
                        fragment.amountError.setText((fragment.getString(R.string.max_amount)) + " " + AppUtils2.getPrefValue(fragment.getActivity(), "capLimit"));
                    }
                } else {
                    fragment.validFlag = false;
                    fragment.amountError.setVisibility(View.VISIBLE);
                    fragment.amountError.setText(fragment.getString(R.string.validamounterror));
                }
                // The amount is normalized even when invalid. If containsDot reports no dot, ".00"
                // is appended, then leading zeros are stripped, so "0050" becomes "50.00".
                if (!AppUtils2.containsDot(fragment.amountValue)) {
                    fragment.amountValue = fragment.amountValue + ".00";
                }
                fragment.amountValue = fragment.amountValue.replaceFirst("^0+(?!$)", "");
            } else {
                fragment.validFlag = false;
                fragment.amountError.setVisibility(View.VISIBLE);
                fragment.amountError.setText(fragment.getString(R.string.plsenteramount));
            }

            //--------------Validation for Remarks---------------//
            if (fragment.remarksValue != null) {
                if (fragment.remarksValue.length() > 0) {
                    if (!AppUtils2.notContainsAmpersand(fragment.remarksValue)) {
                        fragment.validFlag = false;
                        fragment.remarksError.setVisibility(View.VISIBLE);
                        fragment.remarksError.setText(fragment.getString(R.string.validnoteserror));
                    }
                }
            }
            //-----------Building Request Json Object-------------------//
            if (fragment.validFlag) {
                // This is reached only when every check passed. Without a network connection the
                // internetnotavailable snackbar is shown and nothing is sent.
                if (AppUtils2.isNetworkConnected(Objects.requireNonNull(fragment.getActivity()))) {
                    fragment.requestJson = new JSONObject();
                    //------Common Header Request Json-------//
                    fragment.requestJson = AppUtils2.buildRequestHeader(fragment.getActivity());
                    if (fragment.requestJson.has("MobileNo") && fragment.requestJson.getString("MobileNo") != null
                            && fragment.requestJson.getString("MobileNo").length() > 0) {
                        // A non-empty verifiedName, such as one set by PayeeItemClickListener,
                        // goes straight to openNextScreen. Otherwise only a "typed" entry triggers
                        // requestAddressValidation, and any other typedFlag value does nothing.
                        if (fragment.verifiedName != null && fragment.verifiedName.length() > 0) {
                            fragment.openNextScreen();
                        } else if (fragment.typedFlag.equalsIgnoreCase("typed")) {
                            fragment.requestAddressValidation(fragment.selectedAccountNo, fragment.selectedVirAddr, fragment.payerVpa);
                        }
                    }
                } else {
                    fragment.getActivity().getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(fragment.getActivity(),
                            fragment.getString(R.string.internetnotavailable));
                }
            }
        } catch (Exception e) {
            // This catches parse, JSON and index errors from any step above; the tap then ends
            // with no request and no extra message.
            AppUtils2.logError(e);
        }
    }

}
