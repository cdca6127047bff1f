/*
 * Untyped Volley response listener for CreateVpaFragment that uses its type to pick the handler.
 * It forwards the raw response and the stored checkId to that handler.
 */
package app.login;

import com.android.volley.Response;

public final class StringResponseListener implements Response.Listener {
    public final CreateVpaFragment owner;
    public final String checkId;
    public final int type;

    public StringResponseListener(CreateVpaFragment owner,
                                  String checkId,
                                  int type) {
        this.type = type;
        this.owner = owner;
        this.checkId = checkId;
    }

    @Override
    public void onResponse(Object o) {
        // Type 0 goes to the suggestion handler and any other type to the VPA-check handler; both
        // receive the same checkId given at construction.
        switch (type) {
            case 0:
                CreateVpaFragment.onSuggestResponse(
                        owner,
                        o,
                        checkId
                );
                return;

            default:
                CreateVpaFragment.onVpaCheckResponse(
                        owner,
                        o,
                        checkId
                );
        }
    }
}
