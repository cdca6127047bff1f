/*
 * Handles a failed Volley request for the dispute screen, with the int given at construction
 * choosing the behaviour. Each path first dismisses the fragment's progress indicator. Only a type
 * other than 0 goes on to show an error alert, and its message comes from
 * AppUtils2.getErrorMessage.
 */
package app.billpay2;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.util.AppUtils2;

public final class ErrorResponseListener implements Response.ErrorListener {
    public final int type;
    public final RaiseDisputeFragment fragment;

    @Override // com.android.volley.Response.ErrorListener
    public final void onErrorResponse(VolleyError volleyError) {
        switch (this.type) {
            // Type 0 fails silently: the progress indicator closes and the user sees no message.
            case 0: {
                RaiseDisputeFragment raiseDisputeFragment = this.fragment;
                raiseDisputeFragment.dismissProgress();
                return;
            }
            default: {
                RaiseDisputeFragment raiseDisputeFragment = this.fragment;
                raiseDisputeFragment.dismissProgress();
                FragmentActivity activity = raiseDisputeFragment.getActivity();
                // A detached fragment has no activity, so the alert is skipped rather than built
                // on a null context.
                if (activity == null) {
                    return;
                }
                Activity activity1 = raiseDisputeFragment.getActivity();
                activity1.getWindow().getDecorView().getRootView();
                FragmentActivity activity2 = raiseDisputeFragment.getActivity();
                AppUtils2.showErrorAlert(activity, AppUtils2.getErrorMessage(activity2));
                return;
            }
        }
    }

    public ErrorResponseListener(RaiseDisputeFragment raiseDisputeFragment, int i) {
        this.type = i;
        this.fragment = raiseDisputeFragment;
    }
}
