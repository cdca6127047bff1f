/*
 * Closes the profile screen's shared alert dialog. Then, depending on
 * ProviderHelper.isActivityReady, it either sends the user to login with the session-timeout
 * message or refreshes the session timestamp.
 */
package app.profile;

import android.view.View;

import com.vellanix.ippbpsp.R;

import app.listeners.ProviderHelper;
import app.util.AppUtils2;

final class DismissDialogClickListener implements View.OnClickListener {
        final ProfileFragment fragment;

        DismissDialogClickListener(ProfileFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // The dialog is static on ProfileFragment and is closed before the check, so it closes
            // in both branches.
            ProfileFragment.alertDialog.dismiss();
            if(ProviderHelper.isActivityReady(fragment)){
                AppUtils2.showErrorAndLogin(fragment.getActivity(),fragment.getString(R.string.sessiontimeout));
            }else {
                AppUtils2.saveCurrentTimestamp(fragment.getActivity());
            }

        }
    }
