/*
 * Routes a click to one of two static VpaSelectionFragment actions, chosen by the mode given at
 * construction, and passes the fragment and its activity as context.
 */
package app.login;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

public final class ActionClickListener implements View.OnClickListener {
    public final int mode;
    public final VpaSelectionFragment owner;
    public final Context context;

    public ActionClickListener(VpaSelectionFragment vpaSelectionFragment, FragmentActivity fragmentActivity, int i) {
        this.mode = i;
        this.owner = vpaSelectionFragment;
        this.context = fragmentActivity;
    }

    @Override
    public final void onClick(View view) {
        // Mode 0 opens the VPA fragment; any other value, 1 for example, goes home after the
        // session.
        switch (this.mode) {
            case 0:
                VpaSelectionFragment.openVpaFragment(this.owner, this.context);
                return;
            default:
                VpaSelectionFragment.goHomeAfterSession(this.owner, this.context);
                return;
        }
    }
}
