package app.login;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
    EmptyClickListener() {
    }

    public final void onClick(View it) {
    }
}
