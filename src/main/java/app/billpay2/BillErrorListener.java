/*
 * Handles a Volley failure for a BillDetailFragment. It ends the fragment's progress state and, if
 * the fragment still has an activity, shows a network-error snackbar there. The mode picks one of
 * three switch branches, and all three run the same steps in the same order: hide progress, stop
 * if detached, then show the message. Both fields are set once in the constructor and only read in
 * the callback.
 */
package app.billpay2;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.collections.Preconditions;
import app.util.AppUtils2;

public final class BillErrorListener implements Response.ErrorListener {
    /**
     * Any int is accepted; 0 and 1 have their own cases and every other value falls to default,
     * with no difference in effect.
     */
    public final int mode;
    /**
     * The only source of state here: its progress indicator, its activity and that activity's
     * context for the message text.
     */
    public final BillDetailFragment fragment;

    public BillErrorListener(BillDetailFragment f, int mode)
    {
        this.mode=mode;
        this.fragment=f;
    }

    // Every mode reports the failure the same way.
    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        switch (this.mode) {
            case 0: {
                BillDetailFragment billDetailFragment=this.fragment;
                Preconditions.checkNotNullParameter(billDetailFragment,"this$0");
                // Progress is hidden before the activity check, so a detached fragment still
                // leaves progress cleared even though no message is shown.
                billDetailFragment.hideProgress();
                FragmentActivity activity1=billDetailFragment.getActivity();
                // getActivity returns null once the fragment is detached; returning here skips the
                // snackbar so no view of a gone activity is touched.
                if (activity1==null) return;
                Preconditions.checkNotNull(activity1);
                Activity activity2=billDetailFragment.getActivity();
                Preconditions.checkNotNull(activity2);
                activity2.getWindow().getDecorView().getRootView();
                FragmentActivity activity3=billDetailFragment.getActivity();
                Preconditions.checkNotNull(activity3);
                // The text comes from AppUtils2.getNetworkErrorMessage and the snackbar is
                // anchored on the activity fetched first.
                AppUtils2.showSnackbar(activity1, AppUtils2.getNetworkErrorMessage(activity3));
                return;
            }
            // Mode 1 repeats mode 0 step for step; an edit to one branch has to be made in all
            // three to keep the modes alike.
            case 1: {
                BillDetailFragment billDetailFragment=this.fragment;
                Preconditions.checkNotNullParameter(billDetailFragment,"this$0");
                billDetailFragment.hideProgress();
                FragmentActivity activity1=billDetailFragment.getActivity();
                if (activity1==null) return;
                Preconditions.checkNotNull(activity1);
                Activity activity2=billDetailFragment.getActivity();
                Preconditions.checkNotNull(activity2);
                activity2.getWindow().getDecorView().getRootView();
                FragmentActivity activity3=billDetailFragment.getActivity();
                Preconditions.checkNotNull(activity3);
                AppUtils2.showSnackbar(activity1, AppUtils2.getNetworkErrorMessage(activity3));
                return;
            }
            // Reached for every mode other than 0 and 1, including negative values.
            default: {
                BillDetailFragment billDetailFragment=this.fragment;
                Preconditions.checkNotNullParameter(billDetailFragment,"this$0");
                billDetailFragment.hideProgress();
                FragmentActivity activity1=billDetailFragment.getActivity();
                if (activity1==null) return;
                Preconditions.checkNotNull(activity1);
                Activity activity2=billDetailFragment.getActivity();
                Preconditions.checkNotNull(activity2);
                activity2.getWindow().getDecorView().getRootView();
                FragmentActivity activity3=billDetailFragment.getActivity();
                Preconditions.checkNotNull(activity3);
                AppUtils2.showSnackbar(activity1, AppUtils2.getNetworkErrorMessage(activity3));
                return;
            }
        }
    }
}
