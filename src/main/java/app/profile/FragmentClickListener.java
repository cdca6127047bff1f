package app.profile;

import android.view.View;

import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

/**
 * ContactUsFragment binds kind 0 to its parent layout and kind 1 to its back icon.
 */
public final class FragmentClickListener implements View.OnClickListener {
    public final int kind;
    public final ContactUsFragment fragment;

    public FragmentClickListener(ContactUsFragment contactUsFragment, int kind) {
        this.kind = kind;
        this.fragment = contactUsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Boolean timedOut;
        int kind = this.kind;
        ContactUsFragment fragment = this.fragment;
        // Both kinds check whether the timestamp is stale first. A stale one sends the user to
        // login; otherwise the timestamp is refreshed. Any kind other than 0 also pops the back stack of the
        // fragment manager.
        switch (kind) {
            case 0:
                timedOut = AppUtils2.isTimestampStale5Min(fragment.getActivity());
                if (!timedOut.booleanValue()) {
                    AppUtils2.saveCurrentTimestamp(fragment.getActivity());
                    break;
                } else {
                    AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
                    break;
                }
            default:
                timedOut = AppUtils2.isTimestampStale5Min(fragment.getActivity());
                if (!timedOut.booleanValue()) {
                    AppUtils2.saveCurrentTimestamp(fragment.getActivity());
                    androidx.fragment.app.FragmentManager fragmentManager = fragment.getFragmentManager();
                    fragmentManager.popBackStack();
                    break;
                } else {
                    AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
                    break;
                }
        }
    }
}
