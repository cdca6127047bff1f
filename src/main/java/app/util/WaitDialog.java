/*
 * Non-cancelable, indeterminate please-wait dialog with a transparent window and a custom layout
 * whose text uses a loaded font. createDialog, and create which simply calls it, builds a new
 * dialog, keeps it in the static instance field and records the Context that onCreate later uses
 * to load that font.
 */
package app.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vellanix.ippbpsp.R;

import res.FontLoader;

public final class WaitDialog extends ProgressDialog {
    static Context context;
    static WaitDialog instance;
    ProgressBar progressBar;

    public WaitDialog(Context dialogContext) {
        super(dialogContext, 0);
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        this.progressBar.clearAnimation();
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.progress_bar);
        this.progressBar = (ProgressBar) findViewById(R.id.progress);
        ((TextView) findViewById(R.id.plswait_text)).setTypeface(FontLoader.getFont(context, R.font.helvetica));
    }

    @Override
    public final void show() {
        super.show();
        // Needs super.show() first, since that triggers onCreate, where progressBar is assigned.
        this.progressBar.setProgress(100);
    }

    public static WaitDialog createDialog(Context dialogContext) {
        instance = new WaitDialog(dialogContext);
        instance.setIndeterminate(true);
        instance.setCancelable(false);
        // A ColorDrawable of color 0 is fully transparent, so only the layout shows.
        instance.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        context = dialogContext;
        return instance;
    }

    public static WaitDialog create(Context dialogContext) {
        return createDialog(dialogContext);
    }
}
