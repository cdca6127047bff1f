/*
 * Volley success listener that dismisses the progress indicator, then hands the response and its
 * type string to CollectMoneyFragment.handleContactListResponse; exceptions from that handler are
 * logged, not rethrown.
 */
package app.collect;

import com.android.volley.Response;



import app.util.AppUtils2;

final class UpiResponseListener implements Response.Listener {

    final CollectMoneyFragment fragment;
    final String type;

    UpiResponseListener(CollectMoneyFragment fragment, String type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onResponse(Object response) {
        fragment.dismissProgress();
        try {
            CollectMoneyFragment.handleContactListResponse(fragment, response, this.type);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }
}
