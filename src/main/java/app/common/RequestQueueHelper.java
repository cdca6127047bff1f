/*
 * Thin wrapper that passes each request to the manager from RequestQueueManager.getInstance.
 */
package app.common;

import android.content.Context;

import com.android.volley.Request;

import app.util.RequestQueueManager;

/** The app's request queue (RequestQueueManager) under the name the Kotlin screens use. */
public final class RequestQueueHelper {

    private final RequestQueueManager manager;

    private RequestQueueHelper(Context context) {
        manager = RequestQueueManager.getInstance(context);
    }

    /**
     * Each call returns a new wrapper around the manager that RequestQueueManager.getInstance
     * gives.
     */
    public static RequestQueueHelper getInstance(Context context) {
        return new RequestQueueHelper(context);
    }

    public void addToRequestQueue(Request<?> request) {
        manager.addRequest(request);
    }
}
