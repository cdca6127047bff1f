/*
 * Guards the profile-image action behind READ_EXTERNAL_STORAGE. If the permission is not granted,
 * it requests it with request code 102 and returns; otherwise it calls onProfileImageClick. No
 * session check runs before either step.
 */
package app.profile;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import java.util.Objects;

final class StoragePermissionClickListener implements View.OnClickListener
{
    final ProfileUpdateFragment fragment;

    StoragePermissionClickListener(ProfileUpdateFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view)
    {
        FragmentActivity activity = this.fragment.getActivity();
        Objects.requireNonNull(activity);
        if (ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE")
                != 0) {
            fragment.requestPermissions(new String[] {"android.permission.READ_EXTERNAL_STORAGE"}, 102);
            return;
        }
        fragment.onProfileImageClick();
    }
}
