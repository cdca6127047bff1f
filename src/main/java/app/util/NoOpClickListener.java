/*
 * Supplies a click listener that ignores every click.
 */
package app.util;

import android.view.View;

// Click listener with empty body.
final class NoOpClickListener implements View.OnClickListener {

	@Override public void onClick(final View view) {}

}
