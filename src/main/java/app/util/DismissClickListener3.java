package app.util;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener3 implements android.view.View.OnClickListener {
    final android.app.Dialog dialog;

    DismissClickListener3(Dialog dialog) {
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        dialog.dismiss();
    }
}
