/*
 * Callbacks a request helper makes on the screen that owns it: showing and dismissing progress,
 * handing over a reply, or reporting a failed request.
 */
package app.ui;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View side of the restore screens (RestoreVpaFragment, RestoreAccFragment), driven by their
 * request helpers VirAddrFetcher and BalancePinPresenter.
 */
public interface BaseView {
    // The reply of the helper's request, with the MsgId it was sent under
    void handleResponse(JSONObject response, String msgId) throws JSONException;

    void dismissProgress();

    // The request failed (network or server error)
    void showError();

    void showProgress();
}
