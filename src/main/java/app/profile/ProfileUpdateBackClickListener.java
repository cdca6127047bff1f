/*
 * Back-tap handler for ProfileUpdateFragment that returns to the previous screen by popping its
 * fragment manager's back stack.
 */
package app.profile;

import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

import java.util.Objects;

/**
 * Back action for ProfileUpdateFragment, gated by the session timeout.
 */
final class ProfileUpdateBackClickListener implements View.OnClickListener {
    final ProfileUpdateFragment fragment;

    ProfileUpdateBackClickListener(ProfileUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v){
        // A stale timestamp sends the user to login. Otherwise the timestamp is refreshed before
        // navigating, so each tap extends the session.
        if(AppUtils2.isTimestampStale5Min(this.fragment.getActivity()).booleanValue())
        {
            String msg = this.fragment.getString(R.string.sessiontimeout);
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), msg);
        }
        else
        {
            AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
            FragmentManager fm = this.fragment.getFragmentManager();
            // Throws if the fragment is no longer attached.
            Objects.requireNonNull(fm);
            // popBackStack runs asynchronously, so the screen leaves on the fragment manager's
            // next pass, not before onClick returns. With an empty back stack it does nothing.
            fm.popBackStack();
        }
    }

}
