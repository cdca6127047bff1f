/*
 * When a complete PIN is entered in the field this listener watches, the keyboard is shown on the
 * new PIN input so that entry moves straight there.
 */
package app.profile;

import com.vellanix.utility.PinEntryEdittext;

final class PinEntryChangeListener implements PinEntryEdittext.OnPinEnteredListener {
    final ChangePasswordFragment fragment;

    PinEntryChangeListener(ChangePasswordFragment fragment) {
        this.fragment = fragment;
    }

    @Override // com.vellanix.utility.PinEntryEdittext.OnPinEnteredListener
    public final void onPinEntered(CharSequence charSequence) {
        fragment.newPassInput.showKeyboard();
    }
}
