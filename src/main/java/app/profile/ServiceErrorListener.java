/*
 * On a failed profile-update request, dismisses the fragment's progress indicator and, while the
 * fragment still has an activity, shows a home error dialog.
 */
package app.profile;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import app.util.AppUtils2;

import java.util.Objects;

final class ServiceErrorListener implements com.android.volley.Response.ErrorListener {
    final ProfileUpdateFragment fragment;

    ServiceErrorListener(ProfileUpdateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError volleyError) {
        // Progress is dismissed before the activity check, so it also ends on a detached fragment.
        fragment.dismissProgress();
        FragmentActivity activity = fragment.getActivity();
        FragmentActivity messageActivity = fragment.getActivity();
        // This returns when the fragment has no activity, before any dialog is shown.
        if (messageActivity == null) return;
        // The message is built from the activity alone; the VolleyError itself is never read.
        AppUtils2.showHomeErrorDialog(activity, AppUtils2.getNetworkErrorMessage((Context) messageActivity));
    }
}
