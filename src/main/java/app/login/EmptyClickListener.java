/*
 * Click handler whose onClick does nothing; AddBankFragment attaches it to its layout.
 */
package app.login;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View v) {
    }
}
