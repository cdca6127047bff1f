/*
 * Reacts to each edit of a RecurringMandateFragment field by enforcing the session timeout first
 * and then switching that fragment's hint and suggestion views. Non-empty input filters the
 * suggestions, empty input clears suggestions and domains, and input with "@" and an empty side
 * brings the hint back. The watcher keeps no state of its own; every view it touches is fetched
 * through the owner fragment's static accessors.
 */
package app.mandate;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.vellanix.ippbpsp.R;

import java.util.List;

import app.collections.Preconditions;
import app.util.AppUtils2;
import text.ranges.StringUtils;

public final class EmailTextWatcher implements TextWatcher {
    final RecurringMandateFragment owner;

    @Override
    public final void afterTextChanged(Editable editable) {
        Preconditions.checkNotNullParameter(editable, "editable");
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        Preconditions.checkNotNullParameter(charSequence, "charSequence");
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        // A stale session shows the timeout message and returns before any view changes; otherwise
        // the timestamp is saved again, so every keystroke restarts the timeout window.
        RecurringMandateFragment owner = this.owner;
        Boolean sessionTimeout = AppUtils2.isTimestampStale5Min(owner.getActivity());
        Preconditions.checkNotNullExpressionValue(sessionTimeout, "getSessionTimeout(activity)");
        if (sessionTimeout) {
            AppUtils2.showErrorAndLogin(owner.getActivity(), owner.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(owner.getActivity());
        // Suggestions are filtered only for non-empty text while the fragment's input text does
        // not match "list" under StringUtils.equalsIgnoreCase; otherwise domains and suggestions
        // are cleared and the suggestion view is set to GONE.
        if (charSequence != null && charSequence.toString().length() > 0
                && !StringUtils.equalsIgnoreCase(RecurringMandateFragment.getInputText(owner), "list", true)) {
            View hintView = RecurringMandateFragment.getHintView(owner);
            Preconditions.checkNotNull(hintView);
            hintView.setVisibility(View.INVISIBLE);
            RecurringMandateFragment.hideSuggestions(owner);
            View suggestionView = RecurringMandateFragment.getSuggestionView(owner);
            Preconditions.checkNotNull(suggestionView);
            suggestionView.setVisibility(View.VISIBLE);
            RecurringMandateFragment.filterSuggestions(owner, charSequence.toString());
        } else {
            owner.hideDomainList();
            owner.clearEmailSuggestions();
            View suggestionView = RecurringMandateFragment.getSuggestionView(owner);
            Preconditions.checkNotNull(suggestionView);
            suggestionView.setVisibility(View.GONE);
        }
        View hiddenView;
        // For empty or null text this re-shows the suggestion view that the else branch above just
        // set to GONE and hides the hint, so the net result is suggestions visible and hint
        // invisible.
        if (charSequence == null || charSequence.toString().length() == 0) {
            View suggestionView = RecurringMandateFragment.getSuggestionView(owner);
            Preconditions.checkNotNull(suggestionView);
            suggestionView.setVisibility(View.VISIBLE);
            hiddenView = RecurringMandateFragment.getHintView(owner);
        } else if (!StringUtils.contains(charSequence, "@", false)) {
            return;
        } else {
            List parts = StringUtils.split(charSequence, new String[]{"@"});
            // Only an empty name or an empty domain around the "@" goes on
            if (((CharSequence) parts.get(0)).length() != 0 && ((CharSequence) parts.get(1)).length() != 0) {
                return;
            }
            View hintView = RecurringMandateFragment.getHintView(owner);
            Preconditions.checkNotNull(hintView);
            hintView.setVisibility(View.VISIBLE);
            hiddenView = RecurringMandateFragment.getSuggestionView(owner);
        }
        Preconditions.checkNotNull(hiddenView);
        hiddenView.setVisibility(View.INVISIBLE);
        RecurringMandateFragment.resetValidation(owner);
    }

    EmailTextWatcher(RecurringMandateFragment recurringMandateFragment) {
        owner = recurringMandateFragment;
    }

}
