/*
 * Volley success callback for GetFeedbackStatus. It keeps the request's MsgId and passes it, with
 * the raw reply, to the static ComplaintListFragment.onFeedbackStatusResponse, which does the
 * actual handling.
 */
package app.txnhistory;

import com.android.volley.Response;

import app.util.AppUtils2;

/**
 * Hands the GetFeedbackStatus reply, with the MsgId that decrypts it, to the list fragment. The
 * loader is dismissed first, so it closes even when handling throws.
 */
final class FeedbackStatusResponseListener implements Response.Listener {
    final ComplaintListFragment fragment;
    final String msgId;

    FeedbackStatusResponseListener(ComplaintListFragment fragment, String msgId) {
        this.fragment = fragment;
        this.msgId = msgId;
    }

    @Override
    public final void onResponse(Object response) {
        this.fragment.dismissLoading();
        try {
            ComplaintListFragment.onFeedbackStatusResponse(this.fragment, response, this.msgId);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }
}
