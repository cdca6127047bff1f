package app.profile;

import com.vellanix.utility.PinEntryEdittext;

/**
 * Once the new PIN is entered, the keyboard is shown for the confirm field of
 * ChangePasswordFragment (the counterpart of PinEntryChangeListener).
 */
final class PinChangeListener implements PinEntryEdittext.OnPinEnteredListener {
    final ChangePasswordFragment screen;

    PinChangeListener(ChangePasswordFragment fragment) {
        this.screen = fragment;
    }

    @Override
    public final void onPinEntered(CharSequence str) {
        this.screen.confirmPassInput.showKeyboard();
    }
}
