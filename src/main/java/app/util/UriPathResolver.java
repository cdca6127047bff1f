/*
 * Turns a content or file Uri into a filesystem path string when one can be derived, and returns
 * null otherwise. getPathFromUri first handles document Uris by provider authority, then plain
 * content and file schemes. The downloads and media branches, and ordinary content Uris, end in
 * getDataColumn, which asks the content resolver for the MediaStore DATA column of the first
 * matching row.
 */
package app.util;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

public final class UriPathResolver {

	public static String getPathFromUri(final FragmentActivity context, final Uri uri) {
		String filePath;
		if (DocumentsContract.isDocumentUri(context, uri)) {
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				// An id such as "primary:Download/a.pdf" gives the external storage directory plus
				// "/Download/a.pdf". Any other volume gives null, and an id without a colon makes
				// split[1] throw.
				final String[] split = DocumentsContract.getDocumentId(uri).split(":");
				if ("primary".equalsIgnoreCase(split[0])) {
					filePath = Environment.getExternalStorageDirectory()+"/"+split[1];
				}
				else {
					filePath = null;
				}
			}
			else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
				final String id = DocumentsContract.getDocumentId(uri);
				try {
					// The document id must be numeric; a non-numeric id is caught and gives null.
					final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
					filePath = getDataColumn(context, contentUri, null, null);
				}
				catch (NumberFormatException e) {
					filePath = null;
				}
			}
			else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				final String[] split = DocumentsContract.getDocumentId(uri).split(":");
				final String type = split[0];
				Uri contentUri = null;
				if ("image".equals(type)) {
					contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				}
				else if ("video".equals(type)) {
					contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				}
				else if ("audio".equals(type)) {
					contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				}
				final String selection = "_id=?";
				// split[1] is the row id in the chosen media table; types other than image, video
				// or audio leave contentUri null, so the result is null.
				final String[] selectionArgs = { split[1] };
				filePath = contentUri == null ? null : getDataColumn(context, contentUri, selection, selectionArgs);
			}
			else {
				filePath = null;
			}
		}
		else if ("content".equalsIgnoreCase(uri.getScheme())) {
			if ("com.google.android.apps.photos.content".equals(uri.getAuthority())) {
				// For this authority the last path segment is returned as the path.
				filePath = uri.getLastPathSegment();
			}
			else {
				filePath = getDataColumn(context, uri, null, null);
			}
		}
		else if ("file".equalsIgnoreCase(uri.getScheme())) {
			filePath = uri.getPath();
		}
		else {
			filePath = null;
		}
		return filePath;
	}

	public static String getDataColumn(final FragmentActivity context, final Uri uri, final String selection, final String[] selectionArgs) {
		Cursor cursor = null;
		final String[] projection = { MediaStore.MediaColumns.DATA };
		try {
			cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
			// Only the first row is read; a null cursor or an empty result returns null, and
			// finally closes the cursor on every path.
			if (cursor != null && cursor.moveToFirst()) {
				final int index = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
				return cursor.getString(index);
			}
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
