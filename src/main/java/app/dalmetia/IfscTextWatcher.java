/*
 * Starts an IFSC lookup once the IFSC field holds exactly 11 characters. It hides the keyboard,
 * checks the session, rebuilds the fragment's shared request header, and calls searchIfsc when
 * that header has a non-empty MobileNo. Any other length does nothing, and the other two callbacks
 * are empty.
 */
package app.dalmetia;

import android.text.Editable;
import android.text.TextWatcher;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.ippbpsp.R;

import org.json.JSONObject;

import app.util.AppUtils2;

final class IfscTextWatcher implements TextWatcher {
    final AddPayeeFragment fragment;

    IfscTextWatcher(AddPayeeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void afterTextChanged(Editable arg0) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // onTextChanged fires on every edit, including setText from onResultRecieved, so each time
        // the length returns to 11 a new search is sent. The field's 11-character filter keeps it
        // from going past that length.
        if (s != null && s.length() == 11) {
            AppUtils2.hideKeyboard(this.fragment.getActivity());
            if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
                AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
            } else {
                AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
                String ifsc = s.toString();
                if (ifsc != null && ifsc.length() == 11) {
                    // requestJson is rebuilt here because searchIfsc reads MsgId from it and adds
                    // operationName to it.
                    this.fragment.requestJson = new JSONObject();
                    this.fragment.requestJson = AppUtils2.buildRequestHeader(this.fragment.getActivity());
                    try {
                        if (this.fragment.requestJson.has("MobileNo") && this.fragment.requestJson.getString("MobileNo") != null && this.fragment.requestJson.getString("MobileNo").length() > 0) {
                            AddPayeeFragment.searchIfsc(this.fragment, ifsc);
                        } else {
                            FragmentActivity activity = this.fragment.getActivity();
                            this.fragment.getActivity().getWindow().getDecorView().getRootView();
                            AppUtils2.showSnackbar(activity, this.fragment.getString(R.string.mobnummissing));
                        }
                    } catch (Exception exception) {
                        // A missing MsgId or a failed request build is only logged, so no lookup
                        // is sent.
                        AppUtils2.logError(exception);
                    }

                }
            }
        }

    }
}
