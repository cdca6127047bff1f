/*
 * Handles Volley errors for AddBeneficiaryFragment requests. Whatever the kind, it hides the
 * fragment's progress indicator. Then, if the fragment still has an activity, it shows the home
 * error dialog with the err_msg_commm text. The VolleyError itself is never read, so every failure
 * looks the same to the user.
 */
package app.dalmetia;

import androidx.fragment.app.FragmentActivity;

import app.collections.Preconditions;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.vellanix.ippbpsp.R;
import app.util.AppUtils2;

public final class JsonErrorListener implements Response.ErrorListener {
    public final int kind;
    public final AddBeneficiaryFragment fragment;

    public JsonErrorListener(AddBeneficiaryFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    public void onErrorResponse(VolleyError error) {
        switch (this.kind) {
            // Kinds 0, 1 and any other value run identical steps, so the kind passed to the
            // constructor does not change behaviour.
            case 0: {
                AddBeneficiaryFragment host = this.fragment;
                Preconditions.checkNotNullParameter(host, "this$0");
                host.dismissProgress();
                FragmentActivity activity = host.getActivity();
                // A null activity means the fragment is no longer attached and there is no window
                // for a dialog. The progress indicator has still been dismissed by this point.
                if (activity == null) {
                    break;
                }
                AppUtils2.showHomeErrorDialog(activity, host.getResources().getString(R.string.err_msg_commm));
                break;
            }
            case 1: {
                AddBeneficiaryFragment host = this.fragment;
                Preconditions.checkNotNullParameter(host, "this$0");
                host.dismissProgress();
                FragmentActivity activity = host.getActivity();
                if (activity == null) {
                    break;
                }
                AppUtils2.showHomeErrorDialog(activity, host.getResources().getString(R.string.err_msg_commm));
                break;
            }
            default: {
                AddBeneficiaryFragment host = this.fragment;
                Preconditions.checkNotNullParameter(host, "this$0");
                host.dismissProgress();
                FragmentActivity activity = host.getActivity();
                if (activity == null) {
                    break;
                }
                AppUtils2.showHomeErrorDialog(activity, host.getResources().getString(R.string.err_msg_commm));
            }
        }

    }

}
