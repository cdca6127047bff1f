package app.profile;

import com.vellanix.utility.PinEntryEdittext;

/**
 * Passes each PIN entry to onPinInput of the listener's requirePinTimer.
 */
final class PinChangeListener implements PinEntryEdittext.OnPinEnteredListener {
    final DoneClickListener screen;

    PinChangeListener(DoneClickListener doneClickListener) {
        this.screen = doneClickListener;
    }

    @Override
    public final void onPinEntered(CharSequence str) {
        this.screen.requirePinTimer.onPinInput();
    }
}
