/*
 * Serves MandateHost both as a Volley error listener and as a list item tap handler. A tap ignores
 * the mode and forwards its index to MandateHost.onItemSelected. On an error, every mode first
 * dismisses the progress indicator, and the mode then picks the feedback. Mode 0 and unlisted
 * values such as 3 or 6 show an alert, and modes 1 and 4 show a snackbar. Mode 2 hands the error
 * to AppUtils2.handleVolleyError, and mode 5 shows nothing.
 */
package app.mandate;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.billpay.ItemTouchHandler;
import app.util.AppUtils2;

import java.util.Objects;

public final class FragmentErrorListener implements Response.ErrorListener, ItemTouchHandler.OnItemTapListener {
    public final MandateHost owner;
    public final int mode;

    @Override
    public void onItemTap(int index, View view) {
        // The tapped view is not used; only the position is forwarded.
        MandateHost.onItemSelected(this.owner, index);
    }

    public FragmentErrorListener(MandateHost owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        switch (mode) {
            case 0: {
                MandateHost host = this.owner;
                host.dismissProgress();
                FragmentActivity activity = host.getActivity();
                FragmentActivity activity2 = host.getActivity();
                // Throws NullPointerException when the fragment has no activity, before the
                // message is built from it.
                Objects.requireNonNull(activity2);
                AppUtils2.showErrorAlert(activity, AppUtils2.getErrorMessage(activity2));
                return;
            }
            case 1: {
                MandateHost host = this.owner;
                host.dismissProgress();
                FragmentActivity activity = host.getActivity();
                Activity activity2 = host.getActivity();
                activity2.getWindow().getDecorView().getRootView();
                FragmentActivity activity3 = host.getActivity();
                AppUtils2.showErrorSnackbar(activity, AppUtils2.getErrorMessage(activity3));
                return;
            }
            case 2: {
                MandateHost host = this.owner;
                host.dismissProgress();
                // Only this branch passes the VolleyError itself on; the others show the generic
                // message.
                AppUtils2.handleVolleyError(volleyError);
                return;
            }
            case 4: {
                MandateHost host = this.owner;
                host.dismissProgress();
                FragmentActivity activity = host.getActivity();
                Activity activity2 = host.getActivity();
                activity2.getWindow().getDecorView().getRootView();
                AppUtils2.showErrorSnackbar(activity, AppUtils2.getErrorMessage(host.getActivity()));
                return;
            }
            case 5: {
                MandateHost host = this.owner;
                host.dismissProgress();
                // Progress is hidden, but the user sees no message for this failure.
                return;
            }
            default: {
                MandateHost host = this.owner;
                host.dismissProgress();
                FragmentActivity activity = host.getActivity();
                FragmentActivity activity2 = host.getActivity();
                Objects.requireNonNull(activity2);
                AppUtils2.showErrorAlert(activity, AppUtils2.getErrorMessage(activity2));
                return;
            }
        }
    }
}
