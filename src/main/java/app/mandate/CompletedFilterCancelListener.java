/*
 * Cancels the date filter by dismissing CompletedMandatesFragment.sharedDialog, which must be
 * assigned before any click.
 */
package app.mandate;

import android.view.View;

/**
 * Closes the dialog held statically by CompletedMandatesFragment without applying anything.
 */
final class CompletedFilterCancelListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        CompletedMandatesFragment.sharedDialog.dismiss();
    }
}
