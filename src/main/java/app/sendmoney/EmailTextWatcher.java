/*
 * Text watcher for the payee entry field of PayeeFragment. Each change first passes the session
 * check, then either filters saved payees or clears the suggestion lists. Finally it decides
 * whether the field still looks like an incomplete address. Only onTextChanged does work; the
 * before and after hooks only check that their argument is non-null.
 */
package app.sendmoney;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.vellanix.ippbpsp.R;

import java.util.List;
import java.util.Objects;

import app.collections.Preconditions;
import app.util.AppUtils2;
import text.ranges.StringUtils;

public final class EmailTextWatcher implements TextWatcher {
    final PayeeFragment fragment;

    EmailTextWatcher(PayeeFragment fragment) {
        this.fragment = fragment;
    }

    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        Preconditions.checkNotNullParameter(charSequence, "charSequence");
    }

    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        Boolean isTimestampStale5Min = AppUtils2.isTimestampStale5Min(fragment.getActivity());
        Preconditions.checkExpressionValueIsNotNull(isTimestampStale5Min, "getSessionTimeout(activity)");
        if (isTimestampStale5Min.booleanValue()) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());
            PayeeFragment.getPayeeInputMode(fragment);
            Objects.toString(charSequence);
            // Filtering runs only for non-empty text while the input mode is not "list". It hides
            // the balance view, clears PIN data and shows the label before filtering by the typed
            // text.
            if (charSequence != null && charSequence.toString().length() > 0
                    && !StringUtils.equals(PayeeFragment.getPayeeInputMode(fragment), "list", true)) {
                View balanceView = PayeeFragment.getBalanceView(fragment);
                Preconditions.checkNotNull(balanceView);
                balanceView.setVisibility(View.INVISIBLE);
                PayeeFragment.clearPinData(fragment);
                View balanceLabel = PayeeFragment.getBalanceLabel(fragment);
                Preconditions.checkNotNull(balanceLabel);
                balanceLabel.setVisibility(View.VISIBLE);
                PayeeFragment.filterPayees(fragment, charSequence.toString());
            } else {
                fragment.clearContactList();
                fragment.clearPayeeSuggestions();
                fragment.clearContactSuggestions();
                View balanceLabel3 = PayeeFragment.getBalanceLabel(fragment);
                Preconditions.checkNotNull(balanceLabel3);
                balanceLabel3.setVisibility(View.GONE);
            }
            // Non-empty text without '@' returns here, e.g. "user". Text such as "user@bank", with
            // both sides filled, also returns. Empty text, or an '@' with an empty piece on either
            // side, falls through.
            if (charSequence != null && charSequence.toString().length() != 0) {
                if (!StringUtils.contains(charSequence, "@", false)) {
                    return;
                }
                // Stop here once both sides of the '@' are filled in
                List split = StringUtils.split(charSequence, new String[]{"@"});
                if (((CharSequence) split.get(0)).length() != 0
                        && ((CharSequence) split.get(1)).length() != 0) {
                    return;
                }
            }
            // Reached for empty text or a partly typed address; shows the label, hides the balance
            // view and resets the payee input mode.
            View balanceLabel2 = PayeeFragment.getBalanceLabel(fragment);
            Preconditions.checkNotNull(balanceLabel2);
            balanceLabel2.setVisibility(View.VISIBLE);
            View balanceView2 = PayeeFragment.getBalanceView(fragment);
            Preconditions.checkNotNull(balanceView2);
            balanceView2.setVisibility(View.INVISIBLE);
            PayeeFragment.resetPayeeInputMode(fragment);
        }
    }

    public void afterTextChanged(Editable editable) {
        Preconditions.checkNotNullParameter(editable, "editable");
    }
}
