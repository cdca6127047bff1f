/*
 * Runnable that starts a zoom-in animation on an ImageView by forwarding to a static method on one
 * of six fragment types, with kind choosing which. It holds the view, the fragment and the kind in
 * final fields and does no work until run is called.
 */
package app.billpay2;

import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import app.approval.PendingApprovalFragment;
import app.collect.PaymentStatusFragment;
import app.mandate.MandateStatusFragment;
import app.sendmoney.TransferSuccessFragment;

public final class DispatchRunnable implements Runnable {
    /**
     * 0 BillRaiseSuccessFragment, 1 BillDetailFragment, 2 PaymentStatusFragment, 3
     * PendingApprovalFragment, 4 TransferSuccessFragment, any other value MandateStatusFragment.
     */
    public final int kind;

    public final ImageView image;

    public final Fragment fragment;

    public DispatchRunnable(ImageView view, Fragment fragment, int kind) {
        this.kind = kind;
        this.image = view;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // The fragment must match kind, or the cast throws ClassCastException when run
                // executes.
                BillRaiseSuccessFragment.startZoomIn(this.image, (BillRaiseSuccessFragment) this.fragment);
                break;
            case 1:
                BillDetailFragment.startZoomInAnimation(this.image, (BillDetailFragment) this.fragment);
                break;
            case 2:
                PaymentStatusFragment.startZoomInAnimation(this.image, (PaymentStatusFragment) this.fragment);
                break;
            case 3:
                PendingApprovalFragment.startZoomInAnimation(this.image, (PendingApprovalFragment) this.fragment);
                break;
            case 4:
                TransferSuccessFragment.startZoomIn(this.image, (TransferSuccessFragment) this.fragment);
                break;
            default:
                MandateStatusFragment.startZoomInAnimation(this.image, (MandateStatusFragment) this.fragment);
                break;
        }
    }
}
