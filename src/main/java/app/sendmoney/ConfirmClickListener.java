/*
 * Confirm button of the deep-link pay dialog: it dismisses the static currentDialog and then hands
 * the owning fragment to DeepLinkPayFragment.setupIntentParams.
 */
package app.sendmoney;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final DeepLinkPayFragment owner;

    @Override
    public final void onClick(View view) {
        DeepLinkPayFragment.currentDialog.dismiss();
        DeepLinkPayFragment.setupIntentParams(this.owner);
    }

    ConfirmClickListener(DeepLinkPayFragment sendMoneyFragment4) {
        this.owner = sendMoneyFragment4;
    }
}
