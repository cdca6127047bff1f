/*
 * Reacts to edits in the search box by reading the fragment's search type after each change. For
 * "bank" it filters bank names with the new text, for "branch" it restarts the branch search with
 * it, and any other type is ignored. The two other callbacks only check their argument. A null
 * type counts as uninitialized and ends in an exception, so the type must be set before the user
 * can type.
 */
package app.ifsc;

import android.text.Editable;
import android.text.TextWatcher;

import app.collections.Preconditions;

public final class SearchTextWatcher implements TextWatcher {
    final IfscSearchFragment fragment;

    SearchTextWatcher(IfscSearchFragment ifscSearchFragment) {
        this.fragment = ifscSearchFragment;
    }

    @Override // android.text.TextWatcher
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
        Preconditions.checkParameterNotNull(charSequence, "s");
    }

    @Override // android.text.TextWatcher
    public final void onTextChanged(CharSequence s, int i, int i2, int i3) {
        Preconditions.checkParameterNotNull(s, "s");
    }

    @Override // android.text.TextWatcher
    public final void afterTextChanged(Editable editable) {
        Preconditions.checkParameterNotNull(editable, "s");
        IfscSearchFragment ifscSearchFragment = this.fragment;
        String type = IfscSearchFragment.getSearchType(ifscSearchFragment);
        if (type != null) {
            if (Preconditions.areEqual(type, "bank")) {
                IfscSearchFragment.filterBankNames(this.fragment, editable.toString());
                return;
            }
            IfscSearchFragment ifscSearchFragment2 = this.fragment;
            // The type is read a second time for the branch check.
            String type2 = IfscSearchFragment.getSearchType(ifscSearchFragment2);
            if (type2 == null) {
                Preconditions.throwUninitialized("type");
                throw null;
            } else if (Preconditions.areEqual(type2, "branch")) {
                IfscSearchFragment.resetBranchSearch(this.fragment, editable.toString());
                return;
            } else {
                return;
            }
        }
        Preconditions.throwUninitialized("type");
        throw null;
    }
}
