/*
 * Handles a failed Volley request made for a MandateFormFragment, and the int kind picks how it
 * reacts. Every kind dismisses the fragment's progress indicator. Only kind 0 also tells the user
 * about the failure, with a snackbar built from the AppUtils2 network error message for the
 * fragment's activity.
 */
package app.mandate;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.collections.Preconditions;

import app.util.AppUtils2;

import java.util.Objects;

public final class ApiErrorListener implements Response.ErrorListener {
    /**
     * Selects the branch in onErrorResponse: 0 adds the snackbar, and any other value only
     * dismisses progress.
     */
    public final int kind;
    public final MandateFormFragment fragment;

    public ApiErrorListener(MandateFormFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onErrorResponse(VolleyError err) {
        switch (kind) {
            case 0: {
                MandateFormFragment f = fragment;
                Preconditions.checkNotNullParameter(f, "this$0");
                f.dismissProgress();
                FragmentActivity activity = f.getActivity();
                Activity rootActivity = f.getActivity();
                Preconditions.checkNotNull(rootActivity);
                rootActivity.getWindow().getDecorView().getRootView();
                FragmentActivity messageActivity = f.getActivity();
                Objects.requireNonNull(messageActivity);
                // The message text comes from messageActivity, which Objects.requireNonNull
                // checked just above; if the fragment has no activity, that check throws
                // NullPointerException before any snackbar is built.
                AppUtils2.showSnackbar(activity, AppUtils2.getNetworkErrorMessage(messageActivity));
                return;
            }
            default: {
                MandateFormFragment frag = fragment;
                Preconditions.checkNotNullParameter(frag, "this$0");
                frag.dismissProgress();
                return;
            }
        }
    }
}
