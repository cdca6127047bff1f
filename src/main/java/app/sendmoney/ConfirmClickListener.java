package app.sendmoney;

import android.view.View;

final class ConfirmClickListener implements View.OnClickListener {
    final SendMoneyFragment4 owner;

    @Override
    public final void onClick(View view) {
        // Closes the shared static dialog before handing control to setupIntentParams for this
        // owner.
        SendMoneyFragment4.currentDialog.dismiss();
        SendMoneyFragment4.setupIntentParams(this.owner);
    }

    ConfirmClickListener(SendMoneyFragment4 sendMoneyFragment4) {
        this.owner = sendMoneyFragment4;
    }
}
