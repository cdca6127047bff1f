/*
 * Validates the profile creation form on submit and, when every check passes, builds and sends the
 * registration request. The listener reads all inputs into fields of the held ProfileCreation. It
 * then runs an ordered chain of checks in which only the first failing one shows an error, and the
 * creation's visible flag carries the pass or fail result. On success it combines a request header
 * with profile and device details, RSA-encrypts the password, and hands the JSON to
 * ProfileCreation.submitProfile when a network is present.
 */
package com.vellanix.controller;

import android.os.Build;
import android.view.View;

import com.vellanix.ippbpsp.R;

import java.util.regex.Pattern;

import org.json.JSONObject;

import app.util.AppUtils2;
import app.util.RsaEncryptor;

final class ProfileCreationSubmitListener implements View.OnClickListener {
    final ProfileCreation creation;

    ProfileCreationSubmitListener(ProfileCreation creation) {
        this.creation = creation;
    }

    /**
     * A stale session cuts everything short: the login redirect dialog is shown and no field is
     * read or validated.
     */
    @Override
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale15Min(this.creation.activity)) {
            ProfileCreation s = this.creation;
            AppUtils2.showLoginRedirectDialog(s.activity, s.getString(R.string.sessiontimeout));
        } else {
            Boolean emailRegexPass;
            AppUtils2.saveCurrentTimestamp(this.creation.activity);
            // These six error labels are hidden before validation so that a corrected field does
            // not keep its old message.
            this.creation.firstNameError.setVisibility(View.GONE);
            this.creation.emailError.setVisibility(View.GONE);
            this.creation.dobError.setVisibility(View.GONE);
            this.creation.termsError.setVisibility(View.GONE);
            this.creation.mobileNoError.setVisibility(View.GONE);
            this.creation.upiIdError.setVisibility(View.GONE);
            // Text fields are trimmed, so input made only of spaces counts as empty. The date of
            // birth is read without trimming.
            this.creation.statusText = this.creation.firstNameInput.getText().toString().trim();
            this.creation.pendingPlace = this.creation.lastNameInput.getText().toString().trim();
            this.creation.pendingCode = this.creation.emailInput.getText().toString().trim();
            this.creation.mobileNumber = this.creation.mobileNoInput.getText().toString().trim();
            this.creation.pendingX = this.creation.passwordInput.getText().toString().trim();
            this.creation.pendingY = this.creation.confirmPasswordInput.getText().toString().trim();
            this.creation.virAddr = this.creation.upiIdInput.getText().toString().trim();
            this.creation.dob = this.creation.dobInput.getText().toString();

            // Gender is reduced to a one-letter code, for example Male becomes M. With no
            // selection the code is an empty string.
            if (this.creation.pendingLabel == null) {
                this.creation.lastSavedText = "";
            } else if (this.creation.pendingLabel.equalsIgnoreCase("Male")) {
                this.creation.lastSavedText = "M";
            } else if (this.creation.pendingLabel.equalsIgnoreCase("Female")) {
                this.creation.lastSavedText = "F";
            } else if (this.creation.pendingLabel.equalsIgnoreCase("Transgender")) {
                this.creation.lastSavedText = "T";
            }

            ProfileCreation self;
            if (this.creation.dob != null && this.creation.dob.length() > 0) {
                self = this.creation;
                // Slashes become dashes, so 05/10/1990 is sent as 05-10-1990.
                self.dob = self.dob.replace("/", "-");
            }

            // The flag stays false for an empty email, and the required check below reports that
            // case before the format check is reached.
            emailRegexPass = Boolean.FALSE;
            if (this.creation.pendingCode.length() > 0) {
                String email = this.creation.pendingCode;
                emailRegexPass = Pattern.compile("^[\\w\\-]([\\.\\w])+[\\w]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", 2).matcher(email).matches();
            }

            // Checks run in a fixed order and stop at the first failure, which shows its message
            // and clears visible so nothing is sent.
            if (this.creation.statusText == null || this.creation.statusText.length() == 0) {
                ProfileCreation s = this.creation;
                s.visible = false;
                s.firstNameError.setVisibility(View.VISIBLE);
                s = this.creation;
                s.firstNameError.setText(s.getString(R.string.firstnamerequired));
            } else if (!this.creation.statusText.matches("[a-zA-Z ]+")) {
                ProfileCreation s = this.creation;
                s.visible = false;
                s.firstNameError.setVisibility(View.VISIBLE);
                s = this.creation;
                s.firstNameError.setText(s.getString(R.string.onlyalphabetsallowed));
            } else if (this.creation.pendingCode == null || this.creation.pendingCode.length() == 0) {
                ProfileCreation s = this.creation;
                s.visible = false;
                s.emailError.setVisibility(View.VISIBLE);
                s = this.creation;
                s.emailError.setText(s.getString(R.string.emailrequired));
            } else if (!emailRegexPass) {
                ProfileCreation s = this.creation;
                s.visible = false;
                s.emailError.setVisibility(View.VISIBLE);
                s = this.creation;
                s.emailError.setText(s.getString(R.string.plsentervalidemail));
            } else if (this.creation.mobileNumber == null || this.creation.mobileNumber.length() == 0) {
                ProfileCreation s = this.creation;
                s.visible = false;
                s.mobileNoError.setVisibility(View.VISIBLE);
                s = this.creation;
                s.mobileNoError.setText(s.getString(R.string.mobnumreq));
            } else if (this.creation.pendingX == null || this.creation.pendingX.length() == 0) {
                ProfileCreation s = this.creation;
                s.visible = false;
                s.passwordError.setVisibility(View.VISIBLE);
                s = this.creation;
                s.passwordError.setText(s.getString(R.string.pwdreq));
            } else if (this.creation.pendingX.length() < 4) {
                ProfileCreation s = this.creation;
                s.visible = false;
                s.passwordError.setVisibility(View.VISIBLE);
                s = this.creation;
                s.passwordError.setError(s.getString(R.string.loginlengtherror));
            } else if (this.creation.pendingY == null || this.creation.pendingY.length() == 0) {
                ProfileCreation s = this.creation;
                s.visible = false;
                s.confirmPasswordError.setVisibility(View.VISIBLE);
                s = this.creation;
                s.confirmPasswordError.setText(s.getString(R.string.noconfirmpasserror));
                s = this.creation;
                s.confirmPasswordError.setTextColor(s.getResources().getColor(R.color.red));
            } else if (this.creation.pendingY.length() < 4) {
                ProfileCreation s = this.creation;
                s.visible = false;
                s.confirmPasswordError.setVisibility(View.VISIBLE);
                s = this.creation;
                s.confirmPasswordInput.setError(s.getString(R.string.validconfirmpasslength));
                s = this.creation;
                s.confirmPasswordError.setTextColor(s.getResources().getColor(R.color.red));
            } else if (!this.creation.pendingX.equals(this.creation.pendingY)) {
                ProfileCreation s = this.creation;
                s.visible = false;
                s.confirmPasswordError.setVisibility(View.VISIBLE);
                s = this.creation;
                s.confirmPasswordError.setText(s.getString(R.string.passvsnewpass));
                s = this.creation;
                s.confirmPasswordError.setTextColor(s.getResources().getColor(R.color.red));
            } else if (!this.creation.isBusy) {
                ProfileCreation s = this.creation;
                s.visible = false;
                s.getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(s.activity,
                        this.creation.getString(R.string.terms_text));
            } else if (this.creation.passwordInput.length() == 4) {
                String pin = this.creation.passwordInput.getText().toString();
                int pinLength = pin.length();
                int[] digits = new int[pinLength];

                for (int i = 0; i < pin.length(); ++i) {
                    // Character.digit gives -1 for a character that is not a decimal digit.
                    digits[i] = Character.digit(pin.charAt(i), 10);
                }

                // A 4-digit PIN whose digits ascend by one (e.g. 1234) is weak.
                boolean isAscending = false;
                if (pinLength == 4) {
                    isAscending = true;

                    for (int i = 1; i < pinLength; ++i) {
                        if (digits[i] != digits[i - 1] + 1) {
                            isAscending = false;
                            break;
                        }
                    }
                }

                // isSequential is the ascending result kept under a second name for the combined
                // test below.
                boolean isSequential = isAscending;

                // Descending order is judged by AppUtils2 from the creation's selectionIndexes,
                // not from the typed digits.
                Boolean isDescending = AppUtils2.isDescendingSequence(this.creation.selectionIndexes);
                // Any one of three patterns marks the PIN as weak: descending, ascending by one,
                // or a single digit repeated, as in 7777.
                if (isDescending || isSequential || this.creation.passwordInput.getText().toString()
                        .matches("^([0-9])\\1*$")) {
                    this.creation.passwordError.setVisibility(View.VISIBLE);
                    ProfileCreation s = this.creation;
                    s.passwordError.setText(s.getString(R.string.pwdisweak));
                    s = this.creation;
                    s.passwordError.setTextColor(s.getResources().getColor(R.color.red));
                    this.creation.visible = false;
                } else {
                    this.creation.visible = true;
                }
            } else {
                // Passwords that are not exactly four characters long skip the weak-PIN tests and
                // are accepted.
                this.creation.visible = true;
            }

            if (this.creation.visible) {
                try {
                    this.creation.upiData = new JSONObject();
                    self = this.creation;
                    // The header object from buildRequestHeader replaces the empty JSONObject
                    // created just before it and is kept on the creation as upiData.
                    self.upiData = AppUtils2.buildRequestHeader(self.activity);
                    JSONObject currentTimeSt = new JSONObject();
                    currentTimeSt.put("Name", this.creation.statusText);
                    currentTimeSt.put("LastName", this.creation.pendingPlace);
                    currentTimeSt.put("Email", this.creation.pendingCode);
                    // UserName is sent as the literal text UserName, not as a value the user
                    // entered.
                    currentTimeSt.put("UserName", "UserName");
                    currentTimeSt.put("DeviceOS", "Android");
                    currentTimeSt.put("DOB", this.creation.dob);
                    currentTimeSt.put("Gender", this.creation.lastSavedText);
                    // An absent GCM id is sent as an empty string, so the key is always present.
                    if (AppUtils2.getGcmId(this.creation.activity) != null) {
                        currentTimeSt.put("GcmID", AppUtils2.getGcmId(this.creation.activity));
                    } else {
                        currentTimeSt.put("GcmID", "");
                    }

                    currentTimeSt.put("DeviceName", Build.MANUFACTURER);
                    currentTimeSt.put("DeviceModel", Build.MODEL);
                    currentTimeSt.put("DeviceOSver", Build.VERSION.RELEASE);
                    currentTimeSt.put("APPName", "Sample Wallet");
                    self = this.creation.activity;
                    currentTimeSt.put("APPVer", AppUtils2.getAppVersion(self));
                    // Only a non-empty password is RSA-encrypted with the modulus from resources,
                    // and the plain text is never put in the payload.
                    if (this.creation.pendingX != null && !this.creation.pendingX.equalsIgnoreCase("")) {
                        RsaEncryptor encryptor = new RsaEncryptor(this.creation.pendingX, this.creation.getString(R.string.rsa_modulus));
                        currentTimeSt.put("AppPwd", encryptor.encrypted);
                    }

                    // Without a connection the request is not sent, and a snackbar says the
                    // internet is unavailable.
                    if (AppUtils2.isNetworkConnected(this.creation.activity)) {
                        ProfileCreation.submitProfile(this.creation, currentTimeSt);
                    } else {
                        self = this.creation;
                        self.getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(self.activity,
                                self.getString(R.string.internetnotavailable));
                    }
                } catch (Exception e) {
                    // Any failure while building or sending the request is only logged, and the
                    // user gets no message.
                    AppUtils2.logError(e);
                }
            }
        }

    }
}
