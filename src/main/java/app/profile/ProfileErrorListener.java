package app.profile;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Objects;

import app.util.AppUtils2;

/**
 * Volley error callback for the profile update request.
 */
final class ProfileErrorListener implements Response.ErrorListener {
        final ProfileUpdateFragment fragment;

        ProfileErrorListener(ProfileUpdateFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            fragment.dismissProgress();
            FragmentActivity activity = fragment.getActivity();
            FragmentActivity contextActivity = fragment.getActivity();
            // Returns if the fragment is already detached. Because the progress was dismissed
            // first, no error dialog appears in that case.
            if (contextActivity == null) return;
            AppUtils2.showHomeErrorDialog(activity, AppUtils2.getNetworkErrorMessage(contextActivity));
        }
    }
