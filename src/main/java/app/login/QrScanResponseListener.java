/*
 * Forwards a Volley success reply, cast to JSONObject, to a static QrScanFragment handler. The
 * fragment and the tag fixed at construction are passed along with the reply.
 */
package app.login;

import com.android.volley.Response;

import org.json.JSONObject;

/**
 * One listener class serves two replies. Kind 0 goes to onMandateHistoryResponse, and any other
 * value goes to onSignatureCheckResponse.
 */
public final class QrScanResponseListener implements Response.Listener {
  public final QrScanFragment target;
  public final String tag;
  public final int kind;

  public QrScanResponseListener(QrScanFragment target, String tag, int kind) {
    this.kind = kind;
    this.target = target;
    this.tag = tag;
  }

  @Override
  public void onResponse(Object o) {
    switch (kind) {
      case 0:
        // The cast throws ClassCastException if the delivered reply is not a JSONObject.
        QrScanFragment.onMandateHistoryResponse(target, tag, (JSONObject) o);
        return;
      default:
        QrScanFragment.onSignatureCheckResponse(target, tag, (JSONObject) o);
    }
  }
}
