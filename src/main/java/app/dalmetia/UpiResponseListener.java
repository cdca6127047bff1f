/*
 * Hides the AddPayeeFragment progress indicator, then hands the response and tag to
 * handleValidateAddressResult. Any exception it throws is logged rather than passed back to
 * Volley.
 */
package app.dalmetia;



import com.android.volley.Response;
import app.util.AppUtils2;

final class UpiResponseListener implements Response.Listener {
    final AddPayeeFragment host;
    final String tag;

    UpiResponseListener(AddPayeeFragment host, String tag) {
        this.host = host;
        this.tag = tag;
    }

    public void onResponse(Object response) {
        host.dismissProgress();
        try {
            AddPayeeFragment.handleValidateAddressResult(host, response, tag);
        } catch (Exception e) {
            AppUtils2.logError(e);
        }
    }

}
