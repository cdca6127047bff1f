/*
 * Handles the choice made in a ManageVpaFragment dialog. Each click first clears AppUtils2's
 * transaction preferences and dismisses the static currentDialog, then acts on the action string.
 * "primary" calls the owner's sendMakeDefaultRequest, "delete" sends a removal request for the
 * stored VPA, and any other value does nothing more. Both request paths need a network connection
 * and a non-empty MobileNo in the request header, and report each failure with a snackbar.
 */
package app.login;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.ippbpsp.R;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.util.AppUtils2;

final class VpaActionClickListener implements View.OnClickListener {
    /**
     * Compared case-insensitively, so "Primary" and "DELETE" match too.
     */
    final String action;
    final Context context;
    final ManageVpaFragment owner;
    /**
     * Only the delete path reads it; null makes delete show the couldnotgetvpa snackbar.
     */
    final String vpa;

    VpaActionClickListener(ManageVpaFragment manageVpaFragment, FragmentActivity fragmentActivity, String action, String vpa) {
        this.owner = manageVpaFragment;
        this.context = fragmentActivity;
        this.action = action;
        this.vpa = vpa;
    }

    @Override
    public final void onClick(View view) {
        AppUtils2.clearTransactionPrefs(this.context);
        ManageVpaFragment.currentDialog.dismiss();
        if (this.action.equalsIgnoreCase("primary")) {
            FragmentActivity ownerActivity = this.owner.getActivity();
            Objects.requireNonNull(ownerActivity);
            // For primary, connectivity is checked before the header is built, so an offline click
            // never touches requestData.
            if (AppUtils2.isNetworkConnected(ownerActivity)) {
                this.owner.requestData = new JSONObject();
                // The header is kept on the owner's requestData field rather than in a local, so
                // the owner sees the same object after this listener returns.
                this.owner.requestData = AppUtils2.buildRequestHeader(this.owner.getActivity());
                try {
                    // MobileNo must be present and non-empty; for example, "" leads to the
                    // mobnummissing snackbar and no request is sent.
                    if (this.owner.requestData.has("MobileNo") && this.owner.requestData.getString("MobileNo") != null && this.owner.requestData.getString("MobileNo").length() > 0) {
                        this.owner.sendMakeDefaultRequest();
                        return;
                    }
                    FragmentActivity activity = this.owner.getActivity();
                    this.owner.getActivity().getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(activity, this.owner.getString(R.string.mobnummissing));
                } catch (Exception e) {
                    AppUtils2.logError(e);
                }
                return;
            }
            FragmentActivity activity2 = this.owner.getActivity();
            this.owner.getActivity().getWindow().getDecorView().getRootView();
            AppUtils2.showSnackbar(activity2, this.owner.getString(R.string.internetnotavailable));
        } else if (this.action.equalsIgnoreCase("delete")) {
            String address = this.vpa;
            if (address == null) {
                FragmentActivity activity3 = this.owner.getActivity();
                this.owner.getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(activity3, this.owner.getString(R.string.couldnotgetvpa));
                return;
            }
            this.owner.requestData = new JSONObject();
            // For delete, the header is built before the connectivity check, the reverse of the
            // primary path.
            this.owner.requestData = AppUtils2.buildRequestHeader(this.owner.getActivity());
            if (AppUtils2.isNetworkConnected(this.context)) {
                try {
                    if (this.owner.requestData.has("MobileNo") && this.owner.requestData.getString("MobileNo") != null && this.owner.requestData.getString("MobileNo").length() > 0) {
                        // The address is passed explicitly, while the primary path passes none.
                        ManageVpaFragment.sendRemoveRequest(this.owner, address);
                        return;
                    }
                    FragmentActivity activity4 = this.owner.getActivity();
                    this.owner.getActivity().getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(activity4, this.owner.getString(R.string.mobnummissing));
                } catch (JSONException e2) {
                    AppUtils2.logError(e2);
                } catch (Exception e3) {
                    AppUtils2.logError(e3);
                }
            } else {
                FragmentActivity activity5 = this.owner.getActivity();
                this.owner.getActivity().getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(activity5, this.owner.getString(R.string.internetnotavailable));
            }
        }
    }
}
