/*
 * Cancel button of the deep-link pay dialog: it dismisses the static currentDialog and then opens
 * the home page through the owning fragment.
 */
package app.sendmoney;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final DeepLinkPayFragment owner;

    @Override
    public final void onClick(View view) {
        DeepLinkPayFragment.currentDialog.dismiss();
        this.owner.openHomePage();
    }

    CancelClickListener(DeepLinkPayFragment sendMoneyFragment4) {
        this.owner = sendMoneyFragment4;
    }
}
