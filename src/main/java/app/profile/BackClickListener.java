/*
 * Handles the back icon on the FAQ screen. With a stale session it sends the user to login;
 * otherwise it pops the top back-stack entry, which returns to the screen shown before.
 */
package app.profile;

import android.view.View;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

import app.util.AppUtils2;

final class BackClickListener implements View.OnClickListener {
        final FaqFragment fragment;

        BackClickListener(FaqFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // A stale session sends the user to login. Otherwise the timestamp is refreshed before
            // popping the back stack.
            if (AppUtils2.isTimestampStale5Min(fragment.getActivity())) {
                AppUtils2.showErrorAndLogin(fragment.getActivity(),fragment.getString(R.string.sessiontimeout));

            } else {
                AppUtils2.saveCurrentTimestamp(fragment.getActivity());
                androidx.fragment.app.FragmentManager fragmentManager = fragment.getFragmentManager();
                // Throws NullPointerException when the fragment has no manager, such as after it
                // is detached, so the pop is never tried on a missing manager.
                Objects.requireNonNull(fragmentManager);
                fragmentManager.popBackStack();
            }
        }
    }
