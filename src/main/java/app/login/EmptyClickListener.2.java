package app.login;

import android.view.View;

/**
 * Clicks reach this listener and have no effect.
 */
final class EmptyClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
    }
}
