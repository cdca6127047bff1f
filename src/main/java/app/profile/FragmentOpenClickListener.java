/*
 * Opens BlockUnblockFragment in the container after a session check. When
 * ProviderHelper.isActivityReady returns true, the session-timeout message is shown instead. The
 * transaction goes on the back stack, so Back returns to the profile screen.
 */
package app.profile;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.listeners.ProviderHelper;
import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

final class FragmentOpenClickListener implements View.OnClickListener {
    final ProfileFragment fragment;

    @Override
    public final void onClick(View view) {
        if (ProviderHelper.isActivityReady(fragment)) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
        } else {
            AppUtils2.saveCurrentTimestamp(fragment.getActivity());
            ProfileFragment profileFragment = fragment;
            FragmentManager fragmentManager = profileFragment.getFragmentManager();
            // getFragmentManager returns null when the fragment is not attached. requireNonNull
            // then throws at once rather than later at beginTransaction.
            Objects.requireNonNull(fragmentManager);
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            BlockUnblockFragment blockUnblock = new BlockUnblockFragment();
            // Lets the FragmentManager reorder and merge the operations of this transaction when
            // it executes it.
            transaction.setReorderingAllowed(true);
            transaction.replace(R.id.container, blockUnblock);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    FragmentOpenClickListener(ProfileFragment profileFragment) {
        this.fragment = profileFragment;
    }
}
