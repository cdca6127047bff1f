/*
 * Share button of the QR-generation screen. After the stale-session check, it refreshes the
 * timestamp. It then shares the QR through GenerateQrFragment.shareQr when write-external-storage
 * permission is held, or asks for that permission when it is not.
 */
package app.login;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils2;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

final class SessionStorageClickListener implements View.OnClickListener {
    final GenerateQrFragment fragment;

    SessionStorageClickListener(GenerateQrFragment generateQrFragment) {
        this.fragment = generateQrFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (AppUtils2.isTimestampStale5Min(this.fragment.getActivity())) {
            AppUtils2.showErrorAndLogin(this.fragment.getActivity(), this.fragment.getString(R.string.sessiontimeout));
            return;
        }
        AppUtils2.saveCurrentTimestamp(this.fragment.getActivity());
        FragmentActivity activity = this.fragment.getActivity();
        Objects.requireNonNull(activity);
        // Any result other than 0 (PERMISSION_GRANTED) triggers the request. Android hands code
        // 103 back to the fragment's permission-result callback, which keeps it apart from the 102
        // used by the save button.
        if (androidx.core.content.ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
            this.fragment.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 103);
        } else {
            this.fragment.shareQr();
        }
    }
}
