/*
 * Returns true, consuming the event, only when the Back key (code 4) is released (action 1); every
 * other key event passes through.
 */
package app.ifsc;

import android.view.KeyEvent;
import android.view.View;

public final class BackKeyListener implements View.OnKeyListener {
    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int i, KeyEvent event) {
        return event.getAction() == 1 && i == 4;
    }
}
