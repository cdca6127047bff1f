/*
 * Checks the payee address typed on BlockVpaFragment and sends it for validation only if every
 * check passes. Each failing check clears the fragment's visible flag and sets an error on
 * vpaInput. Checks keep running after a failure, so the last failing check's message replaces the
 * earlier ones. Only while visible is still true does it check the network and look for a MobileNo
 * in the request header before calling BlockVpaFragment.sendAddressValidation.
 */
package app.profile;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.ippbpsp.R;
import app.util.AppUtils2;

import java.util.Objects;

import org.json.JSONObject;

final class VpaValidationClickListener implements View.OnClickListener
{
    final BlockVpaFragment fragment;

    VpaValidationClickListener(BlockVpaFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity()).booleanValue())
        {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
        fragment.payeeAddress = fragment.vpaInput.getText().toString();
        // visible starts true and is only cleared below, so it ends true only if no check failed.
        fragment.visible = true;
        if (fragment.payeeAddress.length() == 0)
        {
            fragment.visible = false;
            fragment.vpaInput.setError(fragment.getString(R.string.novpaerror));
        }
        int i;
        // Allowed characters are letters, digits, @, . and -, so ab_c@x fails here on the
        // underscore; Character.isLetterOrDigit also accepts non-ASCII letters and digits.
        for (i = 0; i < fragment.payeeAddress.length(); i++) {
            if ((!Character.isLetterOrDigit(fragment.payeeAddress.charAt(i))) && (!Character.toString(fragment.payeeAddress.charAt(i)).equalsIgnoreCase("@")) && (!Character.toString(fragment.payeeAddress.charAt(i)).equalsIgnoreCase(".")) && (!Character.toString(fragment.payeeAddress.charAt(i)).equalsIgnoreCase("-")))
            {
                fragment.visible = false;
                fragment.vpaInput.setError(fragment.getString(R.string.specialcharcheckvpa));
            }
        }
        if (!fragment.payeeAddress.contains("@")) {
            fragment.visible = false;
            fragment.vpaInput.setError(fragment.getString(R.string.validvpaerror));
        }
        int count = 0;
        // Counts @ characters: a@b@c gives 2 and fails the one-@ rule.
        for (i = 0; i < fragment.payeeAddress.length(); i++) {
            if (fragment.payeeAddress.charAt(i) == '@') {
                count++;
            }
        }
        if (count > 1)
        {
            fragment.visible = false;
            fragment.vpaInput.setError(fragment.getString(R.string.oneatsymbolallowed));
        }
        // split drops trailing empty parts, so ab@Bank gives [ab, Bank] and is rewritten as
        // ab@bank, lower-casing only the part after @. By contrast, ab@ gives [ab] and fails the
        // check.
        String[] temp = fragment.payeeAddress.split("\\@");
        if (temp.length > 1)
        {
            fragment.payeeAddress = (temp[0] + "@" + temp[1].toLowerCase());
            fragment.vpaInput.setText(fragment.payeeAddress);
        }
        else
        {
            fragment.visible = false;
            fragment.vpaInput.setError(fragment.getString(R.string.entervalidvpa));
        }
        if (fragment.visible) {
            try
            {
                FragmentActivity activity = fragment.getActivity();
                Objects.requireNonNull(activity);
                if (AppUtils2.isNetworkConnected(activity))
                {
                    fragment.requestJson = new JSONObject();
                    fragment.requestJson = AppUtils2.buildRequestHeader(fragment.getActivity());
                    // The request goes out only if the header from AppUtils2.buildRequestHeader
                    // has a non-empty MobileNo; otherwise a snackbar reports that it is missing.
                    if ((fragment.requestJson.has("MobileNo")) &&
                            (fragment.requestJson.getString("MobileNo") != null) && (fragment.requestJson.getString("MobileNo").length() > 0))
                    {
                        BlockVpaFragment.sendAddressValidation(fragment);
                    }
                    else
                    {
                        FragmentActivity currentActivity = fragment.getActivity();
                        fragment.getActivity().getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(currentActivity, fragment.getString(R.string.mobnummissing));
                    }
                }
                else
                {
                    AppUtils2.showHomeErrorDialog(fragment.getActivity(), fragment.getResources().getString(R.string.internetnotavailable));
                }
            }
            catch (Exception e) {
                // Any exception from building the header or reading MobileNo, including a
                // JSONException from getString, is logged and the click ends with no message to
                // the user.
                AppUtils2.logError(e);
            }
        }
    }
}
