package app.collect;

import android.view.View;

/**
 * Clears the payee selection immediately, with no session-timeout check.
 */
final class InvokeClickListener implements View.OnClickListener {
    final ContainerFragment fragment;

    InvokeClickListener(ContainerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        ContainerFragment.resetPayeeSelection(this.fragment);
    }
}
