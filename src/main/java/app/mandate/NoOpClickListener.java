/*
 * Accepts clicks and does nothing with them.
 */
package app.mandate;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        // no-op
    }
}
