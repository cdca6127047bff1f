/*
 * Click handler that dismisses the snackbar held in AppUtils2's static field.
 */
package app.util;

import android.view.View;

final class SnackbarDismissListener implements View.OnClickListener {

	@Override public void onClick(final View view) {
		AppUtils2.snackbar.dismiss();
	}

}
