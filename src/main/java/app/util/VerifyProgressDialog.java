/*
 * Non-cancelable, indeterminate progress dialog showing a header and a message in a custom layout.
 * create stores both strings in static fields before building the dialog, and onCreate, which runs
 * on the first show, copies them into the layout. A second create call before the first dialog is
 * shown therefore changes what that first dialog displays.
 */
package app.util;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.ippbpsp.R;

public final class VerifyProgressDialog extends ProgressDialog {
    private static String headerText;
    private static String messageText;
    private ProgressBar progressBar;

    private VerifyProgressDialog(FragmentActivity fragmentActivity) {
        super(fragmentActivity, 0);
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        // dismiss can run before onCreate has assigned the bar.
        if (this.progressBar != null) {
            this.progressBar.clearAnimation();
        }
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.progress_bar_verify);
        this.progressBar = (ProgressBar) findViewById(R.id.progress);
        TextView headerView = (TextView) findViewById(R.id.header);
        TextView messageView = (TextView) findViewById(R.id.text);
        headerView.setText(headerText);
        messageView.setText(messageText);
    }

    @Override
    public final void show() {
        super.show();
        // The bar is assigned in onCreate, which super.show() triggers on first show, so this call
        // must come after it.
        this.progressBar.setProgress(100);
    }

    public static VerifyProgressDialog create(FragmentActivity fragmentActivity, String header, String message) {
        headerText = header;
        messageText = message;
        VerifyProgressDialog verifyProgressDialog = new VerifyProgressDialog(fragmentActivity);
        verifyProgressDialog.setIndeterminate(true);
        verifyProgressDialog.setCancelable(false);
        return verifyProgressDialog;
    }
}
