/*
 * Holds the fragment and the MsgId of one ReqValAddress request, so the reply is parsed by
 * handleReqValAddressResult under the same id the request carried. A transport failure goes to a
 * separate error listener, not here.
 */
package app.sendmoney;



import com.android.volley.Response;

import app.util.AppUtils2;

final class DeepLinkAddressCheckListener implements Response.Listener {
    final DeepLinkPayFragment fragment;
    final String requestTag;

    DeepLinkAddressCheckListener(DeepLinkPayFragment fragment, String requestTag) {
        this.fragment = fragment;
        this.requestTag = requestTag;
    }
    @Override
    public void onResponse(Object o) {
        // Progress is dismissed before handling, so it closes even if handling throws.
        fragment.dismissProgress();
        try {
            // Exceptions from handling are only logged; no message is shown.
            DeepLinkPayFragment.handleReqValAddressResult(fragment, o, requestTag);
        } catch (Exception e42) {
            AppUtils2.logError(e42);
        }
    }
}
