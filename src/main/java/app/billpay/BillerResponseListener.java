/*
 * Handles the server reply to a biller request. It hides the progress indicator before anything
 * else, so the indicator is cleared even if handling throws, then passes the reply and
 * screen.msgId to handleDeleteResponse.
 */
package app.billpay;



import app.util.AppUtils2;

final class BillerResponseListener implements com.android.volley.Response.Listener {
    final app.billpay.RegisteredBillerAdapter screen;
    BillerResponseListener(app.billpay.RegisteredBillerAdapter screen) {
        this.screen = screen;
    }

    @Override 
    public final void onResponse(Object response) {
        this.screen.hideProgress();
        try {
            RegisteredBillerAdapter.handleDeleteResponse(screen, response, screen.msgId);
        }
        catch (Exception e) {
            AppUtils2.logError(e);
        }
    }
}
