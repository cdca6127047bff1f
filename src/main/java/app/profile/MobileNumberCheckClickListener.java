/*
 * Handles a confirm click in the profile screen's alert dialog. It closes the dialog, applies the
 * session check, builds a fresh request header, and calls ProfileFragment.requestDeregistration
 * when the network is up and the header carries a MobileNo entry. Every other outcome ends in a
 * snackbar, or only in a log entry when an exception is thrown.
 */
package app.profile;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.ippbpsp.R;

import org.json.JSONObject;

import app.listeners.ProviderHelper;
import app.util.AppUtils2;

final class MobileNumberCheckClickListener implements View.OnClickListener {
        /**
         * The activity passed in at construction. It is used to build the header and to check the
         * network, while messages go through fragment.getActivity().
         */
        final Context context;
        final ProfileFragment fragment;

        MobileNumberCheckClickListener(ProfileFragment fragment, FragmentActivity activity) {
            this.fragment = fragment;
            this.context = activity;
        }

        @Override
        public void onClick(View v) {
            ProfileFragment.alertDialog.dismiss();
            // When isActivityReady returns true, the user is sent to login with the
            // session-timeout message and nothing else runs.
            if(ProviderHelper.isActivityReady(fragment)){
                AppUtils2.showErrorAndLogin(fragment.getActivity(),fragment.getString(R.string.sessiontimeout));
            }else {
                AppUtils2.saveCurrentTimestamp(fragment.getActivity());
                try {
                    fragment.requestJson = new JSONObject();
                    // requestJson is reassigned on every click, replacing any object left from an
                    // earlier click.
                    fragment.requestJson = AppUtils2.buildRequestHeader(context);
                    // Check network connectivity
                    if (AppUtils2.isNetworkConnected(context)) {
                        FragmentActivity fragmentActivity;
                        String message;
                        // A header without MobileNo shows the mobnummissing snackbar instead of
                        // sending anything.
                        if (fragment.requestJson.has("MobileNo")) {
                            if (fragment.requestJson.getString("MobileNo") != null) {
                                ProfileFragment.requestDeregistration(fragment);
                                return;
                            } else {
                                fragmentActivity = fragment.getActivity();
                                View rootView2 = fragment.getActivity().getWindow().getDecorView().getRootView();
                                message = fragment.getString(R.string.mobnummissing);
                            }
                        } else {
                            fragmentActivity = fragment.getActivity();
                            View rootView3 = fragment.getActivity().getWindow().getDecorView().getRootView();
                            message = fragment.getString(R.string.mobnummissing);
                        }
                        AppUtils2.showSnackbar(fragmentActivity, message);
                    } else {
                        // With no connection, only the internetnotavailable snackbar is shown; the
                        // session timestamp was still refreshed above.
                        FragmentActivity activity = fragment.getActivity();
                        View rootView = fragment.getActivity().getWindow().getDecorView().getRootView();
                        AppUtils2.showSnackbar(activity, fragment.getString(R.string.internetnotavailable));
                    }
                } catch (Exception e) {
                    // Any exception, such as one from building the header or reading MobileNo, is
                    // logged, and the user sees no message.
                    AppUtils2.logError(e);
                }
            }
        }
    }
