/*
 * Validates the VPA typed into CreateVpaFragment and, if it passes, asks the owner to generate it.
 * After the session check refreshes the timestamp, the input is trimmed and run through character,
 * length and pattern checks. The handle suffix is then read from the spinner or from fixed text,
 * and the full address is sent only when the network and MobileNo are available. Any exception is
 * logged.
 */
package app.login;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.ippbpsp.R;

import org.json.JSONObject;

import app.util.AppUtils2;

final class VpaSubmitClickListener implements View.OnClickListener {
    final CreateVpaFragment owner;

    VpaSubmitClickListener(CreateVpaFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.owner.getActivity())) {
            AppUtils2.showErrorAndLogin(this.owner.getActivity(), this.owner.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(this.owner.getActivity());
        try {
            CreateVpaFragment createVpaFragment = this.owner;
            // Each check below can clear this flag. The checks do not stop early, and a later
            // setError replaces an earlier message, so the last failing check's text is the one
            // shown.
            boolean valid = true;
            String trim = createVpaFragment.virtualAddrInput.getText().toString().trim();
            // Allowed characters are letters, digits, '.' and '-'; "ab_c" fails on '_'.
            for (int i = 0; i < trim.length(); i++) {
                char charAt = trim.charAt(i);
                if (!Character.isLetterOrDigit(charAt) && !Character.toString(charAt).equalsIgnoreCase(".") && !Character.toString(charAt).equalsIgnoreCase("-")) {
                    createVpaFragment.virtualAddrInput.setError(createVpaFragment.getString(R.string.nosplcharsallowed));
                    valid = false;
                }
            }
            // "" gets novpaerror and "ab" gets vpaminlenerror; a length of 3 or more passes.
            if (trim.length() == 0) {
                createVpaFragment.virtualAddrInput.setError(createVpaFragment.getString(R.string.novpaerror));
                valid = false;
            } else if (trim.length() < 3) {
                createVpaFragment.virtualAddrInput.setError(createVpaFragment.getString(R.string.vpaminlenerror));
                valid = false;
            }
            // Catches input made only of '-', '_', '.' and '$'; "..." passes the earlier checks
            // but fails here.
            if (trim.length() > 0 && trim.matches("[-_.$]+")) {
                valid = false;
                createVpaFragment.virtualAddrInput.setError(createVpaFragment.getString(R.string.validvpaerror));
            }
            // Visibility 8 is View.GONE: a shown spinner supplies its selected item, and a gone
            // one leaves the suffix to pspHandleText. This runs even when validation has failed.
            if (createVpaFragment.handleSpinner == null || createVpaFragment.handleSpinner.getVisibility() != 8) {
                createVpaFragment.handleSuffix = createVpaFragment.handleSpinner.getSelectedItem().toString();
            } else {
                createVpaFragment.handleSuffix = createVpaFragment.pspHandleText.getText().toString();
            }
            if (valid) {
                createVpaFragment.upiDetails = new JSONObject();
                createVpaFragment.upiDetails = AppUtils2.buildRequestHeader(createVpaFragment.getActivity());
                // Plain concatenation, so "abc" with suffix S gives "abcS"; any separator must
                // already be in the suffix.
                createVpaFragment.createdVpa = trim + createVpaFragment.handleSuffix;
                if (AppUtils2.isNetworkConnected(createVpaFragment.getActivity())) {
                    // A missing MobileNo key and a null value both end in the mobnummissing
                    // snackbar.
                    if (createVpaFragment.upiDetails.has("MobileNo")) {
                        if (createVpaFragment.upiDetails.get("MobileNo") != null) {
                            CreateVpaFragment.generateVpaAddress(createVpaFragment, createVpaFragment.createdVpa);
                            return;
                        }
                        FragmentActivity activity = createVpaFragment.getActivity();
                        createVpaFragment.getActivity().getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(activity, createVpaFragment.getString(R.string.mobnummissing));
                        return;
                    }
                    FragmentActivity activity2 = createVpaFragment.getActivity();
                    createVpaFragment.getActivity().getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(activity2, createVpaFragment.getString(R.string.mobnummissing));
                    return;
                }
                FragmentActivity activity3 = createVpaFragment.getActivity();
                createVpaFragment.getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(activity3, createVpaFragment.getString(R.string.internetnotavailable));
            }
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }
}
