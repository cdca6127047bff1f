/*
 * Declares a single query that takes a content Uri and returns a Cursor.
 */
package app.provider;

import android.database.Cursor;
import android.net.Uri;

interface ContentQuery {
    Cursor query(Uri uri);
}
