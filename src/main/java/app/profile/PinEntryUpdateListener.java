/*
 * When a complete PIN is entered in the field this listener watches, the keyboard is hidden
 * through the fragment's activity, which ends entry on that field.
 */
package app.profile;

import app.util.AppUtils2;

import com.vellanix.utility.PinEntryEdittext;

final class PinEntryUpdateListener implements PinEntryEdittext.OnPinEnteredListener {
    final ChangePasswordFragment fragment;

    PinEntryUpdateListener(ChangePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.vellanix.utility.PinEntryEdittext.OnPinEnteredListener
    public final void onPinEntered(CharSequence charSequence) {
        AppUtils2.hideKeyboard(fragment.getActivity());
    }
}
