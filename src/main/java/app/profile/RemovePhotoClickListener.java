/*
 * Dialog handler that clears the profile photo on screen. It shows the add-photo icon on a gray
 * background and sets photoFilePath to the literal "removed"; nothing is sent or deleted here.
 */
package app.profile;

import android.content.DialogInterface;

import com.vellanix.ippbpsp.R;

final class RemovePhotoClickListener implements DialogInterface.OnClickListener {
        final ProfileUpdateFragment fragment;

        RemovePhotoClickListener(ProfileUpdateFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            fragment.profileImage.setImageResource(R.drawable.ic_add_a_photo_white_24dp);
            fragment.profileImage.setBackgroundResource(R.color.gray);
            fragment.photoFilePath = "removed";
        }
    }
