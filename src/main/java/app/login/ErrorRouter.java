/*
 * Volley error listener for QrScanFragment that uses its type to pick how a failure is handled.
 * Type 0 closes the progress dialog and shows the network error in a home dialog. Any other type
 * ignores the error and runs the fragment's home-click handler.
 */
package app.login;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.util.AppUtils2;

public final class ErrorRouter implements Response.ErrorListener {
    public final QrScanFragment owner;
    public final int type;

    @Override
    public void onErrorResponse(VolleyError error) {
        switch (type) {
            case 0:
                {
                    QrScanFragment fragment = owner;
                    fragment.dismissProgress();
                    AppUtils2.showHomeDialog(fragment.getActivity(), AppUtils2.getNetworkErrorMessage(fragment.getActivity()));
                    return;
                }

            default:
                QrScanFragment.onHomeClick(owner);
                return;
        }
    }

    public ErrorRouter(QrScanFragment owner, int type) {
        this.type = type;
        this.owner = owner;
    }
}
