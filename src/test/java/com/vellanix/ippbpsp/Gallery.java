/*
 * Replaces MediaStore.Images.Media.getBitmap by decoding the bytes the resolver opens for the uri,
 * so app code that reads a picked image gets its real pixels.
 */
package com.vellanix.ippbpsp;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's gallery hands over the picture itself, as MediaStore does on a phone (Robolectric's own hands over a
 * blank one). Active in every run through src/test/resources/robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class Gallery {
    /**
     * try-with-resources closes the stream; decodeStream returns null for bytes it cannot decode.
     */
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws java.io.IOException {
        try (java.io.InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
