/*
 * Shows UpdateFragment in place of the current content of R.id.container, after the same session
 * check as the other profile listeners. The replace is kept on the back stack, so back returns to
 * the profile.
 */
package app.profile;

import android.view.View;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

import app.listeners.ProviderHelper;
import app.util.AppUtils2;

final class OpenContainerClickListener implements View.OnClickListener {
        final ProfileFragment fragment;

        OpenContainerClickListener(ProfileFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            if(ProviderHelper.isActivityReady(fragment)){
                AppUtils2.showErrorAndLogin(fragment.getActivity(),fragment.getString(R.string.sessiontimeout));
            }else {
                AppUtils2.saveCurrentTimestamp(fragment.getActivity());
                // The manager and transaction are stored in ProfileFragment's fields rather than
                // in locals. requireNonNull throws if the fragment has no manager, such as after
                // it is detached.
                fragment.fragmentManager = fragment.getFragmentManager();
                Objects.requireNonNull(fragment.fragmentManager);
                fragment.fragmentTransaction = fragment.fragmentManager.beginTransaction();
                final UpdateFragment updateFragment = new UpdateFragment();
                fragment.fragmentTransaction.setReorderingAllowed(true);
                fragment.fragmentTransaction.replace(R.id.container, updateFragment);
                // addToBackStack(null) records the replace without a name, so a plain popBackStack
                // undoes it.
                fragment.fragmentTransaction.addToBackStack(null);
                fragment.fragmentTransaction.commit();
            }
        }
    }
