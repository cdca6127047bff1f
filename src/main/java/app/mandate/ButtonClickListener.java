/*
 * Routes a click to one of six PinEntryHelper static handlers, picked by the kind fixed at
 * construction, so one listener class can serve several buttons of the same helper.
 */
package app.mandate;

import android.view.View;

public final class ButtonClickListener implements View.OnClickListener {

    public final int kind;
    public final PinEntryHelper fragment;

    public ButtonClickListener(PinEntryHelper fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Kinds 0 to 4 map to cancel, confirm, back, settings and help; any other value, negative
        // ones included, falls through to the info handler.
        switch (kind) {
            case 0:
                PinEntryHelper.onCancelClick(fragment);
                return;
            case 1:
                PinEntryHelper.onConfirmClick(fragment);
                return;
            case 2:
                PinEntryHelper.onBackClick(fragment);
                return;
            case 3:
                PinEntryHelper.onSettingsClick(fragment);
                return;
            case 4:
                PinEntryHelper.onHelpClick(fragment);
                return;
            default:
                PinEntryHelper.onInfoClick(fragment);
        }
    }
}
