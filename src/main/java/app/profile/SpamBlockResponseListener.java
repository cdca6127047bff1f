/*
 * Receives the SpamCollectBlock reply. It closes the progress dialog and passes the reply, with
 * the request's MsgId, to handleBlockResponse. Any exception from that call is logged.
 */
package app.profile;

import com.android.volley.Response;



import app.util.AppUtils2;

final class SpamBlockResponseListener implements Response.Listener {
    final BlockVpaFragment fragment;
    final String msgId;

    SpamBlockResponseListener(BlockVpaFragment fragment, String msgId) {
        this.fragment = fragment;
        this.msgId = msgId;
    }

    @Override
    public final void onResponse(Object response) {
        // The dialog is dismissed before parsing, so it closes even if handleBlockResponse throws.
        this.fragment.dismissProgress();
        try {
            BlockVpaFragment.handleBlockResponse(this.fragment, response, this.msgId);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }
}
