/*
 * Scan-completion callback for MediaScannerConnection that ignores the reported path and Uri.
 */
package app.util;

import android.media.MediaScannerConnection;
import android.net.Uri;

final class MediaScanListenerB implements MediaScannerConnection.OnScanCompletedListener {
    @Override
    public final void onScanCompleted(String path, Uri uri) {
    }
}
