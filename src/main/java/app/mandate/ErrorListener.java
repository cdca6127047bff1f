/*
 * Handles a failed Volley request for a PinHelper screen by hiding its loading indicator and
 * showing a home dialog with a network error message built from the owner's activity. The type
 * passed to the constructor picks a switch branch, but every branch runs the same steps, so any
 * type value gives the same result.
 */
package app.mandate;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.collections.Preconditions;
import app.util.AppUtils2;

import java.util.Objects;

public final class ErrorListener implements Response.ErrorListener {
    /**
     * Screen whose loading indicator and activity the error handling uses; set once in the
     * constructor.
     */
    public final PinHelper owner;
    public final int type;

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Cases 0, 1 and default differ only in which null check they call on the activity.
        switch (type) {
            case 0: {
                owner.dismissLoading();
                FragmentActivity activity = owner.getActivity();
                FragmentActivity activityNonNull = owner.getActivity();
                // Only the second activity lookup is checked before it reaches the message lookup;
                // the first lookup goes to the dialog unchecked.
                Preconditions.checkNotNull(activityNonNull);
                String networkErrorMessage = AppUtils2.getNetworkErrorMessage(activityNonNull);
                AppUtils2.showHomeDialog(activity, networkErrorMessage);
                break;
            }
            case 1: {
                owner.dismissLoading();
                FragmentActivity activity = owner.getActivity();
                FragmentActivity activityNonNull = owner.getActivity();
                Preconditions.checkNotNull(activityNonNull);
                String networkErrorMessage = AppUtils2.getNetworkErrorMessage(activityNonNull);
                AppUtils2.showHomeDialog(activity, networkErrorMessage);
                break;
            }
            default: {
                owner.dismissLoading();
                FragmentActivity activity = owner.getActivity();
                FragmentActivity activityNonNull = owner.getActivity();
                Objects.requireNonNull(activityNonNull);
                String networkErrorMessage = AppUtils2.getNetworkErrorMessage(activityNonNull);
                AppUtils2.showHomeDialog(activity, networkErrorMessage);
                break;
            }
        }
    }

    public ErrorListener(PinHelper owner, int type) {
        this.type = type;
        this.owner = owner;
    }
}
