/*
 * Success and error listener for Volley requests made for a UpiFragment. Every success goes to
 * UpiFragment.onUpiResponse, whatever the kind. On error, both branches hide the progress dialog,
 * stop if the fragment has no activity, and otherwise show a snackbar with the network-error
 * message for that activity; kind only separates two branches that take the same steps.
 */
package app.billpay2;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

import app.collections.Preconditions;
import app.util.AppUtils2;

public final class VolleyCallback implements Response.Listener<JSONObject>, Response.ErrorListener {
    public final UpiFragment owner;
    /**
     * Read only by onErrorResponse: 1 selects the first branch and every other value the default.
     */
    public final int kind;

    // Volley listener methods

    @Override
    public final void onResponse(JSONObject object) {
        // Runs regardless of kind, so instances with different kinds handle a successful reply the
        // same way.
        UpiFragment.onUpiResponse(this.owner, object);
    }

    @Override
    public final void onErrorResponse(VolleyError volleyError) {
        switch (this.kind) {
            case 1:
                UpiFragment upiFragment = this.owner;
                Preconditions.checkParameterIsNotNull(upiFragment, "this$0");
                // The dialog is hidden before the activity check, so it is dismissed even when the
                // fragment has detached and no snackbar follows.
                upiFragment.hideProgressDialog();
                FragmentActivity context = upiFragment.getActivity();
                // A detached fragment returns here, before each getActivity() result goes
                // through Preconditions.checkNotNull.
                if (context == null) return;
                Preconditions.checkNotNull(context);
                Activity activity2 = upiFragment.getActivity();
                Preconditions.checkNotNull(activity2);
                activity2.getWindow().getDecorView().getRootView();
                FragmentActivity messageActivity = upiFragment.getActivity();
                Preconditions.checkNotNull(messageActivity);
                String message = AppUtils2.getNetworkErrorMessage(messageActivity);
                AppUtils2.showSnackbar(context, message);
                return;
            default:
                UpiFragment upiFragment2 = this.owner;
                Preconditions.checkParameterIsNotNull(upiFragment2, "this$0");
                upiFragment2.hideProgressDialog();
                FragmentActivity context2 = upiFragment2.getActivity();
                if (context2 == null) return;
                Preconditions.checkNotNull(context2);
                Activity activity3 = upiFragment2.getActivity();
                Preconditions.checkNotNull(activity3);
                activity3.getWindow().getDecorView().getRootView();
                FragmentActivity messageActivity2 = upiFragment2.getActivity();
                Preconditions.checkNotNull(messageActivity2);
                String message2 = AppUtils2.getNetworkErrorMessage(messageActivity2);
                AppUtils2.showSnackbar(context2, message2);
                return;
        }
    }

    public VolleyCallback(UpiFragment owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }
}
