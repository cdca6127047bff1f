/*
 * Holds both constructor arguments unchanged in final fields. The constructor is package-private,
 * and neither argument is checked for null.
 */
package app.parse;

import android.content.Context;

import app.callback.ResultListener;

/** Keeps the application context and the listener that ResponseParser's singleton was made with. */
public final class ComplaintStore {

    final Context context;
    final ResultListener listener;

    ComplaintStore(Context context, ResultListener listener) {
        this.context = context;
        this.listener = listener;
    }
}
