/*
 * Resets the verification state of AddBeneficiaryFragment whenever the watched text changes. Each
 * change first checks the session. If it has expired, the user is sent to log in and the form is
 * left alone. Otherwise the session timestamp is refreshed, the customer-name layout is hidden,
 * the payee name is cleared and the verify button is shown again. This way a name found for
 * earlier text is not kept for new text.
 */
package app.dalmetia;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import app.collections.Preconditions;
import com.vellanix.ippbpsp.R;
import app.util.AppUtils2;

public final class CustNameWatcher implements TextWatcher {
    final AddBeneficiaryFragment fragment;

    CustNameWatcher(AddBeneficiaryFragment fragment) {
        this.fragment = fragment;
    }

    public void afterTextChanged(Editable editable) {
        Preconditions.checkNotNullParameter(editable, "editable");
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        Preconditions.checkNotNullParameter(charSequence, "charSequence");
    }

    public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        // The session check runs on every keystroke, and the else branch refreshes the timestamp,
        // so steady typing keeps a live session alive.
        Boolean expired = AppUtils2.isTimestampStale5Min(fragment.getActivity());
        Preconditions.checkNotNullExpressionValue(expired, "getSessionTimeout(activity)");
        if (expired) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());
            View v = AddBeneficiaryFragment.getCustNameLayout(fragment);
            // A null layout ends in an exception, so this watcher must only fire after the
            // fragment has bound its views.
            if (v == null) {
                Preconditions.throwUninitializedProperty("float_lay_custname");
                throw null;
            }

            v.setVisibility(View.GONE);
            AddBeneficiaryFragment.clearPayeeName(fragment);
            v = AddBeneficiaryFragment.getVerifyVpaButton(fragment);
            if (v == null) {
                Preconditions.throwUninitializedProperty("verify_vpa");
                throw null;
            }

            v.setVisibility(View.VISIBLE);
        }

    }

}
