/*
 * Settings-icon handler for BlockUnblockFragment: after the session check passes, it adds a new
 * ProfileFragment to R.id.container through the fragment's manager. The transaction uses add
 * rather than replace and is not put on the back stack, so the existing content stays in the
 * container under the new fragment.
 */
package app.profile;

import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.vellanix.ippbpsp.R;
import app.util.AppUtils2;

import java.util.Objects;

final class OpenFragmentClickListener implements View.OnClickListener
{
    final BlockUnblockFragment fragment;

    OpenFragmentClickListener(BlockUnblockFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        if (AppUtils2.isTimestampStale5Min(fragment.getActivity()).booleanValue()) {
            AppUtils2.showErrorAndLogin(fragment.getActivity(), fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(fragment.getActivity());
        FragmentManager fragmentManager = fragment.getFragmentManager();
        Objects.requireNonNull(fragmentManager);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        ProfileFragment profileFragment = new ProfileFragment();
        transaction.setReorderingAllowed(true);
        transaction.add(R.id.container, profileFragment);
        transaction.commit();
    }
}
