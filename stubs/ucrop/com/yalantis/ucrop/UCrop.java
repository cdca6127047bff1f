/*
 * Stand-in for UCrop (com.yalantis.ucrop; only a pre-AndroidX 2.2.0 is served, without the
 * Fragment overload the app calls). start() crops the source image at its centre to the asked
 * aspect ratio, writes it as JPEG to the destination and hands the result to the fragment's
 * onActivityResult, with the output URI under EXTRA_OUTPUT_URI, as the real crop screen does.
 */
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import java.io.InputStream;
import java.io.OutputStream;

public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    public static final String EXTRA_OUTPUT_URI = "com.yalantis.ucrop.OutputUri";
    public static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";

    private final Uri source;
    private final Uri destination;
    private float aspectX;
    private float aspectY;
    private int quality = 90;

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withAspectRatio(float x, float y) {
        this.aspectX = x;
        this.aspectY = y;
        return this;
    }

    /**
     * Shows no crop screen: the image is centre-cropped at once on the calling thread and the
     * result is posted to fragment.onActivityResult, where the library starts its crop activity.
     */
    public void start(Context context, Fragment fragment, int requestCode) {
        Intent result = new Intent();
        int resultCode;
        try {
            crop(context);
            result.putExtra(EXTRA_OUTPUT_URI, destination);
            resultCode = Activity.RESULT_OK;
        } catch (Exception e) {
            result.putExtra(EXTRA_ERROR, e);
            resultCode = RESULT_ERROR;
        }
        int code = resultCode;
        new Handler(Looper.getMainLooper()).post(() -> fragment.onActivityResult(requestCode, code, result));
    }

    private void crop(Context context) throws Exception {
        Bitmap bitmap;
        try (InputStream in = context.getContentResolver().openInputStream(source)) {
            bitmap = BitmapFactory.decodeStream(in);
        }
        if (bitmap == null) {
            throw new IllegalArgumentException("Not an image: " + source);
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Without a ratio the whole image is kept. Example: 4000×3000 at 1:1 gives 4000/3000 > 1,
        // so width becomes 3000 and the crop starts at x 500.
        if (aspectX > 0 && aspectY > 0) {
            float ratio = aspectX / aspectY;
            if (width / (float) height > ratio) {
                width = Math.round(height * ratio);
            } else {
                height = Math.round(width / ratio);
            }
        }
        Bitmap cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, (bitmap.getHeight() - height) / 2,
                width, height);
        try (OutputStream out = context.getContentResolver().openOutputStream(destination)) {
            cropped.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT_URI);
    }

    public static Throwable getError(Intent intent) {
        return (Throwable) intent.getSerializableExtra(EXTRA_ERROR);
    }

    /** Look of the crop screen and the output's quality and ratio. */
    public static class Options {
        /**
         * Nothing here reads these settings and UCrop takes no Options, whereas the library
         * applies them through withOptions.
         */
        int compressionQuality = 90;
        float aspectX;
        float aspectY;
        int toolbarColor;
        int statusBarColor;
        int activeControlsWidgetColor;
        int activeWidgetColor;
        int dimmedLayerColor;
        int rootViewBackgroundColor;
        int toolbarWidgetColor;
        int cropFrameColor;
        int cropGridColor;
        int logoColor;

        public void setCompressionQuality(int quality) { this.compressionQuality = quality; }
        public void setToolbarColor(int color) { this.toolbarColor = color; }
        public void setStatusBarColor(int color) { this.statusBarColor = color; }
        public void setActiveControlsWidgetColor(int color) { this.activeControlsWidgetColor = color; }
        public void setActiveWidgetColor(int color) { this.activeWidgetColor = color; }
        public void setDimmedLayerColor(int color) { this.dimmedLayerColor = color; }
        public void setRootViewBackgroundColor(int color) { this.rootViewBackgroundColor = color; }
        public void setToolbarWidgetColor(int color) { this.toolbarWidgetColor = color; }
        public void setCropFrameColor(int color) { this.cropFrameColor = color; }
        public void setCropGridColor(int color) { this.cropGridColor = color; }
        public void setLogoColor(int color) { this.logoColor = color; }

        public void withAspectRatio(float x, float y) {
            this.aspectX = x;
            this.aspectY = y;
        }
    }
}
