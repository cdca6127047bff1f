/*
 * Save button of the QR-generation screen. It calls GenerateQrFragment.saveQrToGallery when
 * write-external-storage permission is already granted, and otherwise requests that permission
 * with code 102. Unlike the share, back and home listeners, it neither reads nor writes the
 * session timestamp.
 */
package app.login;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import java.util.Objects;

final class StoragePermissionClickListener implements View.OnClickListener {
    final GenerateQrFragment fragment;

    StoragePermissionClickListener(GenerateQrFragment generateQrFragment) {
        this.fragment = generateQrFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        FragmentActivity activity = this.fragment.getActivity();
        // When the fragment is no longer attached to an activity, requireNonNull throws a
        // NullPointerException here.
        Objects.requireNonNull(activity);
        if (androidx.core.content.ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            this.fragment.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 102);
        } else {
            this.fragment.saveQrToGallery();
        }
    }
}
