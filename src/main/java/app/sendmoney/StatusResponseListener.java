/*
 * Volley success callback for DeepLinkPayFragment. It dismisses the progress indicator and passes
 * the reply, with the tag fixed at construction, to handleViewRegAccountsResult. Any exception
 * from that handling is logged and nothing is shown.
 */
package app.sendmoney;

import com.android.volley.Response;



import app.util.AppUtils2;

final class StatusResponseListener implements Response.Listener<Object> {
    final DeepLinkPayFragment owner;
    final String requestTag;

    @Override
    public final void onResponse(Object jsonResponse) {
        this.owner.dismissProgress();
        try {
            DeepLinkPayFragment.handleViewRegAccountsResult(this.owner, jsonResponse, this.requestTag);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

    StatusResponseListener(DeepLinkPayFragment sendMoneyFragment4, String str) {
        this.owner = sendMoneyFragment4;
        this.requestTag = str;
    }
}
