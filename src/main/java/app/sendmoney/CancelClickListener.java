package app.sendmoney;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final SendMoneyFragment4 owner;

    @Override
    public final void onClick(View view) {
        // Closes the shared static dialog, then returns to the home page.
        SendMoneyFragment4.currentDialog.dismiss();
        this.owner.openHomePage();
    }

    CancelClickListener(SendMoneyFragment4 sendMoneyFragment4) {
        this.owner = sendMoneyFragment4;
    }
}
