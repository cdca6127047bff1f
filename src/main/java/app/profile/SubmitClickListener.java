/*
 * Validates and submits the profile update form. After the session check it clears earlier error
 * labels, reads the fields and converts the chosen gender label to a one-letter code. It validates
 * first name and email and clears the fragment's active flag on any failure. It then compares the
 * fields with the values the fragment loaded to see whether anything changed. Only when something
 * changed and all checks passed does it build the JSON payload and, given a network and a stored
 * mobile number, pass it to ProfileUpdateFragment.sendUpdateRequest.
 */
package app.profile;

import android.os.Build;
import android.view.View;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

final class SubmitClickListener implements View.OnClickListener {
    final ProfileUpdateFragment fragment;

    SubmitClickListener(ProfileUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v){
        if(AppUtils2.isTimestampStale5Min(this.fragment.getActivity()).booleanValue())
        {
            String msg = this.fragment.getString(R.string.sessiontimeout);
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), msg);
        }
        else
        {
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            // active starts true on each submit, every failed check below sets it false, and the
            // request is sent only if it is still true.
            this.fragment.active = true;
            // Hiding the labels first means errors from an earlier submit disappear once their
            // field is valid.
            this.fragment.firstNameError.setVisibility(View.GONE);
            this.fragment.emailError.setVisibility(View.GONE);
            this.fragment.aadhaarError.setVisibility(View.GONE);
            String firstNameValue = this.fragment.firstNameField.getText().toString();
            String lastNameValue = this.fragment.lastNameField.getText().toString();
            String emailValue = this.fragment.emailField.getText().toString();
            String aadhaar_number = this.fragment.aadhaarField.getText().toString();
            String dobValue = this.fragment.dobField.getText().toString();
            String gender_value = this.fragment.imagePath;
            // Maps "Male", "Female" and "Transgender", in any case, to M, F or T in the
            // mobileNumber field; any other label, or none, keeps the code that field already
            // held.
            if (gender_value != null && gender_value.length() > 0) {
                if (this.fragment.imagePath.equalsIgnoreCase("Male")) {
                    this.fragment.mobileNumber = "M";
                } else if (this.fragment.imagePath.equalsIgnoreCase("Female")) {
                    this.fragment.mobileNumber = "F";
                } else if (this.fragment.imagePath.equalsIgnoreCase("Transgender")) {
                    this.fragment.mobileNumber = "T";
                }
            }

            // Last name, Aadhaar number and date of birth are not checked here; only first name
            // and email can block the request.
            if (firstNameValue == null || firstNameValue.length() == 0) {
                this.fragment.active = false;
                this.fragment.firstNameError.setVisibility(View.VISIBLE);
                this.fragment.firstNameError.setText(this.fragment.getString(R.string.firstnamerequired));
            }
            if (emailValue == null || emailValue.length() == 0) {
                this.fragment.active = false;
                this.fragment.emailError.setVisibility(View.VISIBLE);
                this.fragment.emailError.setText(this.fragment.getString(R.string.emailrequired));
            } else {
                Pattern p = Pattern.compile("^[\\w\\-]([\\.\\w])*[\\w]+@([\\w\\-]+\\.)+[A-Z]{2,}$", Pattern
                        .CASE_INSENSITIVE);
                Matcher m = p.matcher(emailValue);
                Boolean b = m.matches();
                if (!b) {
                    this.fragment.active = false;
                    this.fragment.emailError.setVisibility(View.VISIBLE);
                    this.fragment.emailError.setText(this.fragment.getString(R.string.plsentervalidemail));
                }
            }

            Boolean editFlag;

            String gcmkey = this.fragment.prefs.getString("nameKey","");


            // The form counts as edited when any one of these holds: first name or email differs
            // from the loaded value; last name or date of birth is non-empty and differs; gender
            // is non-empty and the first letter of imagePath differs from it; or photoFilePath is
            // non-empty and differs from the nameKey preference. All comparisons ignore case, so
            // "asha" against a loaded "Asha" is no change. A loaded dateOfBirth of 01-02-1990 is
            // compared as 01/02/1990.
            if ((!this.fragment.firstNameField.getText().toString().equalsIgnoreCase(this.fragment.firstName)) || (!this.fragment.lastNameField.getText().toString().isEmpty() && !this.fragment.lastNameField.getText().toString().equalsIgnoreCase(this.fragment.lastName)) || (!this.fragment.emailField.getText().toString().equalsIgnoreCase(this.fragment.email)) || (!this.fragment.dobField.getText().toString().isEmpty() && !this.fragment.dobField.getText().toString().equalsIgnoreCase(this.fragment.dateOfBirth.replace("-", "/"))) || (!this.fragment.gender.isEmpty() && !this.fragment.imagePath.substring(0, 1).equalsIgnoreCase(this.fragment.gender)) || (!this.fragment.photoFilePath.isEmpty() && !this.fragment.prefs.getString("nameKey", "").equalsIgnoreCase(this.fragment.photoFilePath))) {
                editFlag = true;
            } else {
                // With no edit detected, a no-changes snackbar is shown in addition to any
                // validation labels set above.
                editFlag = false;
                this.fragment.getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(this.fragment.getActivity(), this.fragment.getString(R.string.no_changes));
            }

            // Both conditions must hold, so a changed but invalid form shows only its error
            // labels.
            if (editFlag && this.fragment.active) {
                try {
                    JSONObject edit_dereg_subcription = new JSONObject();
                    edit_dereg_subcription.put("Name", firstNameValue);
                    edit_dereg_subcription.put("LastName", lastNameValue);
                    edit_dereg_subcription.put("Email", emailValue);
                    if (dobValue != null && dobValue.length() > 0)
                        edit_dereg_subcription.put("DOB", dobValue.replace("/", "-"));
                    // Sends the one-letter gender code set above, not the label.
                    edit_dereg_subcription.put("Gender", this.fragment.mobileNumber);
                    edit_dereg_subcription.put("AdhaarNo", aadhaar_number);
                    edit_dereg_subcription.put("UserName", "UserName");
                    edit_dereg_subcription.put("os", "Android");
                    String gcmKey = AppUtils2.getGcmId(Objects.requireNonNull(this.fragment.getActivity()));
                    edit_dereg_subcription.put("GcmID", gcmKey);
                    edit_dereg_subcription.put("devName", Build.MANUFACTURER);
                    edit_dereg_subcription.put("devModel", Build.MODEL);
                    edit_dereg_subcription.put("osVersion", Build.VERSION.RELEASE);
                    edit_dereg_subcription.put("appName", "Example Wallet");
                    String appVersion = AppUtils2.getAppVersion(this.fragment.getActivity());
                    edit_dereg_subcription.put("appVersion", appVersion);
                    if (AppUtils2.isNetworkConnected(this.fragment.getActivity())) {
                        this.fragment.profileJson = new JSONObject();
                        // This header object is stored on the fragment and is only checked here
                        // for a mobile number; the payload built above is unchanged.
                        this.fragment.profileJson = AppUtils2.buildRequestHeader(this.fragment.getActivity());
                        // has is tested first because getString throws JSONException for a missing
                        // key; an empty number is treated like a missing one.
                        if (this.fragment.profileJson.has("MobileNo") && this.fragment
                                .profileJson.getString("MobileNo") != null && this.fragment.profileJson.getString
                                ("MobileNo").length() > 0)
                            ProfileUpdateFragment.sendUpdateRequest(this.fragment, edit_dereg_subcription);
                        else {
                            this.fragment.getActivity().getWindow().getDecorView().getRootView();
                            AppUtils2.showSnackbar(this.fragment.getActivity(), this.fragment.getString(R.string.mobnummissing));
                            this.fragment.getActivity().getWindow().getDecorView().getRootView();
                            AppUtils2.showSnackbar(this.fragment.getActivity(), this.fragment.getString(R.string.mobnummissing));
                        }
                    } else {
                        this.fragment.getActivity().getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(this.fragment.getActivity(), this.fragment.getString(R.string.internetnotavailable));
                    }
                } catch (Exception e) {
                    // A JSONException from put or getString, or any other failure, is logged, and
                    // the submit ends without a message to the user.
                    AppUtils2.logError(e);
                }
            }
        }

    }
}
