/*
 * Checks the payee address on the quick pay screen as it is typed. After the session check, a
 * non-empty value clears any earlier verified name, stores the text as the payee address and runs
 * the format checks. If all checks pass, the verify button is shown and enabled; an empty field
 * hides it. The stored address is updated even when the checks fail, so other code reading
 * payeeAddress may see a value that failed them.
 */
package app.sendmoney;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

final class VpaTextWatcher implements TextWatcher {
    final QuickPayFragment fragment;

    VpaTextWatcher(QuickPayFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1,
                                  int i2) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1,
                              int i2) {

        if (AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());
            boolean validate = true;
            if (charSequence != null && charSequence.toString().length() > 0) {
                // Any edit invalidates the verified name, so it is cleared and its view hidden.
                fragment.payeeName = null;
                fragment.verifiedNameView.setVisibility(View.GONE);
                fragment.payeeAddress = charSequence.toString();
                // Cleared first so only errors from this keystroke remain; each later failing
                // check overwrites the text.
                fragment.vpaErrorView.setVisibility(View.GONE);

                if (fragment.payeeAddress == null || fragment.payeeAddress.length() == 0) {
                    validate = false;
                    fragment.vpaErrorView.setVisibility(View.VISIBLE);
                    fragment.vpaErrorView.setText(fragment.getString(R.string.validvpaerror));
                } else {
                    if (fragment.payeeAddress != null && fragment.payeeAddress.length() > 0) {

                        if (!fragment.payeeAddress.contains("@")) {
                            validate = false;
                            fragment.vpaErrorView.setVisibility(View.VISIBLE);
                            fragment.vpaErrorView.setText(fragment.getString(R.string.validvpaerror));
                        }
                        // "a@b@c" counts two and gets the special character error.
                        int count = 0;
                        for (int i4 = 0; i4 < fragment.payeeAddress.length(); i4++) {
                            char ch = fragment.payeeAddress.charAt(i4);
                            if (ch == '@') {
                                count++;
                            }
                        }
                        if (count > 1) {
                            validate = false;
                            fragment.vpaErrorView.setVisibility(View.VISIBLE);
                            fragment.vpaErrorView.setText(fragment.getString(R.string.vpasplcharerror));
                        }
                        // Lower-case the handle part of the address
                        if (fragment.payeeAddress.contains("@") && fragment.payeeAddress.split("\\@").length > 1 && fragment.payeeAddress.split("\\@")[0] != null && fragment.payeeAddress.split("\\@")[0].trim().length() > 0) {
                            fragment.payeeAddress = fragment.payeeAddress.split("\\@")[0] + "@" + fragment.payeeAddress.split("\\@")[1].toLowerCase();
                        } else {
                            validate = false;
                            fragment.vpaErrorView.setVisibility(View.VISIBLE);
                            fragment.vpaErrorView.setText(fragment.getString(R.string.validvpaerror));
                        }

                        // Runs on the lower-cased address. Any character other than a letter,
                        // digit, '@', '.' or '-' fails, e.g. a space or '_'.
                        for (int i4 = 0; i4 < fragment.payeeAddress.length(); i4++) {
                            char ch = fragment.payeeAddress.charAt(i4);
                            if (!Character.isLetterOrDigit(ch) && !Character.toString(ch).equalsIgnoreCase("@")
                                    && !Character.toString(ch).equalsIgnoreCase(".") && !Character.toString(ch).equalsIgnoreCase("-")) {
                                validate = false;

                                fragment.vpaErrorView.setVisibility(View.VISIBLE);
                                fragment.vpaErrorView.setText(fragment.getString(R.string.validvpaerror));
                            }
                        }
                    }

                }
                // The verify button is offered only when no check failed; a failure leaves it in
                // whatever state an earlier keystroke set.
                if (validate) {
                    fragment.verifyView.setVisibility(View.VISIBLE);
                    fragment.verifyView.setText(fragment.getString(R.string.verifyonly));
                    fragment.verifyView.setEnabled(true);
                    fragment.verifyView.setTextColor(fragment.getResources().getColor(R.color.black_opacity_87));
                }
            } else {
                fragment.verifyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }
}
