/*
 * Process-wide holder of Volley request queues. getInstance builds one manager whose queue runs on
 * an HttpURLConnection stack with the socket factory from SslContextProvider, while
 * getDefaultQueue keeps its own queue. addRequest sets a fixed retry policy on each request, and
 * reports an error straight to the request when the pinned queue could not be built.
 */
package app.util;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.HurlStack;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import ssl.SslContextProvider;

public final class RequestQueueManager {

  private static RequestQueueManager instance;
  /**
   * Static, so it is set by the context of the first getInstance call and reused whenever
   * getRequestQueue retries a build.
   */
  private static Context appContext;

  private RequestQueue requestQueue;
  private static RequestQueue defaultQueue;

  private RequestQueueManager(Context appContext) {
    RequestQueueManager.appContext = appContext;
    requestQueue = getRequestQueue();
  }

  public RequestQueue getRequestQueue() {
    try {
      // The queue is built lazily. If building the SSL context throws, the error is logged and
      // null is returned, and each later call tries again.
      if (requestQueue == null) {
        requestQueue = Volley.newRequestQueue(appContext.getApplicationContext(),
            new HurlStack(null, SslContextProvider.getSslContext(appContext)
                .getSocketFactory()));
      }
    } catch (GooglePlayServicesRepairableException | UnrecoverableKeyException
        | NoSuchAlgorithmException | KeyStoreException
        | GooglePlayServicesNotAvailableException | IOException e) {
      AppUtils2.logError(e);
    }
    return requestQueue;
  }

  /**
   * One queue for the process on Volley's default TLS setup, for the requests (bill payments) that
   * do not go through the pinned store of getRequestQueue.
   */
  public static synchronized RequestQueue getDefaultQueue(Context context) {
    if (defaultQueue == null) {
      defaultQueue = Volley.newRequestQueue(context.getApplicationContext(), (BaseHttpStack) null);
    }
    return defaultQueue;
  }

  public static synchronized RequestQueueManager getInstance(Context context) {
    if (instance == null) {
      instance = new RequestQueueManager(context);
    }
    return instance;
  }

  public void addRequest(Request<?> request) {
    // Every request gets a 120000 ms timeout with zero retries, replacing whatever retry policy it
    // already carried.
    request.setRetryPolicy(new DefaultRetryPolicy(120 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    RequestQueue queue = getRequestQueue();
    // A null queue means the SSL-backed queue could not be built, so the request's error is
    // delivered at once with "Request queue unavailable".
    if (queue == null) {
      request.deliverError(new VolleyError("Request queue unavailable"));
      return;
    }
    queue.add(request);
  }

  public void addToRequestQueue(Request<?> request) {
    addRequest(request);
  }

  public void cancelPendingRequests() {
    // Cancels only queued requests tagged with this manager instance. Requests in
    // getDefaultQueue's queue are not affected.
    requestQueue.cancelAll(this);
  }
}
