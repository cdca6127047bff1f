/*
 * Click listener whose onClick ignores the click and changes no state.
 */
package app.txnhistory;

import android.view.View;

final class NoOpClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {}
}
