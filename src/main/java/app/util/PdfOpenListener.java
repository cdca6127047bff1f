/*
 * Click handler that closes its dialog and opens a named PDF from the public Downloads folder in
 * whatever viewer app the device offers.
 */
package app.util;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import java.io.File;


final class PdfOpenListener implements android.view.View.OnClickListener {
    final String fileName;
    final android.app.Dialog dialog;
    final Context context;

    PdfOpenListener(Dialog dialog, String fileName, FragmentActivity activity) {
        this.dialog = dialog;
        this.fileName = fileName;
        this.context = activity;
    }

    public final void onClick(View view) {
        dialog.dismiss();
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new java.io.File(dir, fileName);
        file.getAbsolutePath();
        // The authority is the package name plus ".provider"; it must match a FileProvider
        // declared in the manifest, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        try {
            Intent intent = new android.content.Intent("android.intent.action.VIEW");
            intent.setDataAndType(uri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // setFlags above replaces all flags, so the read-URI grant (flag value 1) must be
            // added after it. Reversing the order would drop the grant, and the viewer could not
            // read the file.
            intent.addFlags(1);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No Application available to view PDF", Toast.LENGTH_SHORT).show();
        }
    }
}
