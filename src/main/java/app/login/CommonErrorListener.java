/*
 * Volley error listener bound to a CreateVpaFragment: when a request fails, it closes the
 * fragment's progress dialog and shows the common error message as a snackbar on the fragment's
 * activity.
 */
package app.login;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.ippbpsp.R;

import app.util.AppUtils2;

public final class CommonErrorListener implements Response.ErrorListener {
    public final CreateVpaFragment owner;
    public final int type;

    @Override
    public void onErrorResponse(VolleyError error) {
        // Both branches run the same steps, so the type passed to the constructor does not change
        // the outcome, and any value other than 0 falls to default.
        switch (type) {
            case 0:
                {
                    CreateVpaFragment fragment = owner;
                    fragment.dismissProgress();
                    FragmentActivity activity = fragment.getActivity();
                    fragment.getActivity().getWindow().getDecorView().getRootView();
                    // getString resolves through the fragment's resources, so the fragment must
                    // still be attached when the error arrives.
                    AppUtils2.showSnackbar(activity, fragment.getString(R.string.err_msg_commm));
                    return;
                }

            default:
                {
                    CreateVpaFragment fragment = owner;
                    fragment.dismissProgress();
                    FragmentActivity activity = fragment.getActivity();
                    fragment.getActivity().getWindow().getDecorView().getRootView();
                    AppUtils2.showSnackbar(activity, fragment.getString(R.string.err_msg_commm));
                    return;
                }
        }
    }

    public CommonErrorListener(CreateVpaFragment owner, int type) {
        this.type = type;
        this.owner = owner;
    }
}
