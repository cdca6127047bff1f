/*
 * Watches a text field on AddBeneficiaryFragment and starts a lookup through searchIfsc once the
 * text is exactly 11 characters long. Each change first checks the session: an expired one sends
 * the user to log in, and a live one is refreshed. In a live session the address view is then
 * hidden. The lookup runs only when the fragment has no valid result yet and the rebuilt request
 * header carries a non-empty MobileNo. Without that number, the mobnummissing message is shown in
 * a snackbar instead.
 */
package app.dalmetia;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.collections.Preconditions;
import com.vellanix.ippbpsp.R;
import app.util.AppUtils2;

import org.json.JSONObject;

public final class MobileNumberWatcher implements TextWatcher {
    final AddBeneficiaryFragment fragment;

    MobileNumberWatcher(AddBeneficiaryFragment fragment) {
        this.fragment = fragment;
    }

    public void afterTextChanged(Editable editable) {
        Preconditions.checkNotNullParameter(editable, "editable");
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        Preconditions.checkNotNullParameter(charSequence, "charSequence");
    }

    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        Boolean expired = AppUtils2.isTimestampStale5Min(fragment.getActivity());
        Preconditions.checkNotNullExpressionValue(expired, "getSessionTimeout(activity)");
        if (expired) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());
            // Hiding the address view on every change clears a result shown for earlier text. A
            // null view ends in an exception.
            View ifscAddr = AddBeneficiaryFragment.getIfscAddress(fragment);
            if (ifscAddr != null) {
                ifscAddr.setVisibility(View.GONE);
                int charLength;
                String custMobileToCheck;
                FragmentActivity activity;
                // Example: at 10 or 12 characters nothing more happens after hiding the view. At
                // 11 characters with no valid result yet, the request header is rebuilt from the
                // activity and checked.
                if (sequence != null && sequence.toString().length() == 11 && !AddBeneficiaryFragment.isIfscValid(fragment)) {
                    AddBeneficiaryFragment.setRequestJson(fragment, new JSONObject());
                    AddBeneficiaryFragment.setRequestJson(fragment, AppUtils2.buildRequestHeader(fragment.getActivity()));
                    try {
                        // The lookup needs the stored mobile number. A missing MobileNo key or an
                        // empty value falls through to the snackbar.
                        if (AddBeneficiaryFragment.getRequestJson(this.fragment).has("MobileNo")) {
                            if (AddBeneficiaryFragment.getRequestJson(this.fragment).getString("MobileNo") != null) {
                                custMobileToCheck = AddBeneficiaryFragment.getRequestJson(this.fragment).getString("MobileNo");
                                Preconditions.checkNotNullExpressionValue(custMobileToCheck, "storeHeaderDatas.getString(UtilityClass.MOBILENO)");
                                charLength = custMobileToCheck.length();
                                if ((charLength > 0 ? 1 : 0) != 0) {
                                    AddBeneficiaryFragment.searchIfsc(fragment, sequence.toString());
                                    return;
                                }
                            }
                        }

                        activity = fragment.getActivity();
                        Activity hostActivity = fragment.getActivity();
                        Preconditions.checkNotNull(hostActivity);
                        hostActivity.getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(activity, fragment.getString(R.string.mobnummissing));
                    } catch (Exception e) {
                        AppUtils2.logError(e);
                    }

                }
            } else {
                Preconditions.throwUninitializedProperty("ifscAddr");
                throw null;
            }
        }
    }
}
