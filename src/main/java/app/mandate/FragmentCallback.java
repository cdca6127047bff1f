/*
 * Serves as a Volley error listener and a list item tap listener for a PinEntryHelper, with kind
 * deciding how a failed request is reported. Most error branches dismiss the progress indicator
 * before showing a snackbar or a home dialog, while kind 3 hands over to PinEntryHelper.retry
 * instead. Item taps ignore kind and forward only the position.
 */
package app.mandate;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.vellanix.ippbpsp.R;

import app.billpay.ItemTouchHandler;
import app.collections.Preconditions;
import app.util.AppUtils2;

import java.util.Objects;

public final class FragmentCallback implements com.android.volley.Response.ErrorListener, ItemTouchHandler.OnItemTapListener {
    public final int kind;
    public final PinEntryHelper fragment;

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        // The VolleyError is not read; the message depends only on kind. Kinds 0 and 1 behave the
        // same and show the err_msg_commm string, kind 2 shows the network error message in a home
        // dialog, and any value above 3 or below 0 shows that message as a snackbar.
        switch (kind) {
            case 0: {
                PinEntryHelper fragment = this.fragment;
                Preconditions.checkNotNullParameter(fragment, "this$0");
                fragment.dismissProgress();
                FragmentActivity activity = fragment.getActivity();
                Activity hostActivity = fragment.getActivity();
                Preconditions.checkNotNull(hostActivity);
                hostActivity.getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(activity, fragment.getString(R.string.err_msg_commm));
                return;
            }
            case 1: {
                PinEntryHelper fragment = this.fragment;
                Preconditions.checkNotNullParameter(fragment, "this$0");
                fragment.dismissProgress();
                FragmentActivity activity = fragment.getActivity();
                Activity hostActivity = fragment.getActivity();
                Preconditions.checkNotNull(hostActivity);
                hostActivity.getWindow().getDecorView().getRootView();
                AppUtils2.showSnackbar(activity, fragment.getString(R.string.err_msg_commm));
                return;
            }
            case 2: {
                PinEntryHelper fragment = this.fragment;
                Preconditions.checkNotNullParameter(fragment, "this$0");
                fragment.dismissProgress();
                AppUtils2.showHomeDialog(fragment.getActivity(), AppUtils2.getNetworkErrorMessage(fragment.getActivity()));
                return;
            }
            case 3:
                PinEntryHelper.retry(fragment);
                return;
            default: {
                PinEntryHelper fragment = this.fragment;
                Preconditions.checkNotNullParameter(fragment, "this$0");
                fragment.dismissProgress();
                FragmentActivity activity = fragment.getActivity();
                Activity hostActivity = fragment.getActivity();
                Preconditions.checkNotNull(hostActivity);
                hostActivity.getWindow().getDecorView().getRootView();
                FragmentActivity errorActivity = fragment.getActivity();
                // Objects.requireNonNull throws NullPointerException when the fragment has no
                // activity, before the network error message is read from it.
                Objects.requireNonNull(errorActivity);
                AppUtils2.showSnackbar(activity, AppUtils2.getNetworkErrorMessage(errorActivity));
                return;
            }
        }
    }

    public FragmentCallback(PinEntryHelper fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onItemTap(int position, View view) {
        // The tapped view is dropped; only the position reaches PinEntryHelper.handleItemTap.
        PinEntryHelper.handleItemTap(fragment, position);
    }
}
