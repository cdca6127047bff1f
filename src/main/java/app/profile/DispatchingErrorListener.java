/*
 * Routes a Volley error to its UpdateFragment owner by the type fixed at construction. Type 0
 * hands the error to onListError; every other value closes the progress indicator and shows the
 * home error dialog with the network error message.
 */
package app.profile;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import app.util.AppUtils2;

import app.collections.Preconditions;

public final class DispatchingErrorListener implements Response.ErrorListener {
    public final int type;
    public final UpdateFragment owner;


    public DispatchingErrorListener(UpdateFragment updateFragment, int i) {
        this.type = i;
        this.owner = updateFragment;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        UpdateFragment updateFragment;
        switch (this.type) {
            case 0:
                updateFragment = this.owner;
                updateFragment.onListError(error);
                return;
            default:
                updateFragment = this.owner;
                // Throws if owner is null, before the progress indicator or dialog are touched.
                Preconditions.checkNotNullParameter(updateFragment, "this$0");
                updateFragment.dismissProgress();
                AppUtils2.showHomeErrorDialog(updateFragment.getContext(),
                        AppUtils2.getNetworkErrorMessage(updateFragment.getContext()));
                return;
        }
    }
}
