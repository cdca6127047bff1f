/*
 * Runnable tied to QrScanFragment whose variant picks the task: 0 runs QrScanFragment.parseQrData.
 * Variant 1 and any other value report invalid QR data in a way that depends on the QR flow
 * AppUtils2 stores for the fragment's context. For the "dashboard" flow the message is shown with
 * showHomeDialog, and for "login" with showDismissDialog. For any other flow, including none at
 * all, nothing is shown.
 */
package app.login;

import app.collections.Preconditions;
import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

public final class QrDataRunnable implements Runnable {

    // Selects which task this instance runs.
    public final int variant;
    public final QrScanFragment owner;

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.variant) {
            case 0:
                QrScanFragment.parseQrData(this.owner);
                return;
            case 1:
                QrScanFragment qrScanFragment = this.owner;
                Preconditions.checkNotNullParameter(qrScanFragment, "this$0");
                // The flow is checked for null before each comparison, and it is read again from
                // the context on every check rather than once.
                if (AppUtils2.getQrFlow(qrScanFragment.getContext()) != null && Preconditions.areEqual(AppUtils2.getQrFlow(qrScanFragment.getContext()), "dashboard")) {
                    AppUtils2.showHomeDialog(qrScanFragment.getContext(), qrScanFragment.getString(R.string.invalid_qr_data));
                    return;
                } else if (AppUtils2.getQrFlow(qrScanFragment.getContext()) == null || !Preconditions.areEqual(AppUtils2.getQrFlow(qrScanFragment.getContext()), "login")) {
                    return;
                } else {
                    AppUtils2.showDismissDialog(qrScanFragment.getContext(), qrScanFragment.getString(R.string.invalid_qr_data));
                    return;
                }
            default:
                QrScanFragment qrScanFragment2 = this.owner;
                Preconditions.checkNotNullParameter(qrScanFragment2, "this$0");
                if (AppUtils2.getQrFlow(qrScanFragment2.getContext()) != null && Preconditions.areEqual(AppUtils2.getQrFlow(qrScanFragment2.getContext()), "dashboard")) {
                    AppUtils2.showHomeDialog(qrScanFragment2.getContext(), qrScanFragment2.getString(R.string.invalid_qr_data));
                    return;
                } else if (AppUtils2.getQrFlow(qrScanFragment2.getContext()) == null || !Preconditions.areEqual(AppUtils2.getQrFlow(qrScanFragment2.getContext()), "login")) {
                    return;
                } else {
                    AppUtils2.showDismissDialog(qrScanFragment2.getContext(), qrScanFragment2.getString(R.string.invalid_qr_data));
                    return;
                }
        }
    }

    public QrDataRunnable(QrScanFragment qrScanFragment, int i) {
        this.variant = i;
        this.owner = qrScanFragment;
    }
}
