package app.image.option;

/**
 * Preferred bitmap configuration for decoded images.
 */
@SuppressWarnings("WeakerAccess")
public enum BitmapFormat
{
    /**
     * Prefer {@link android.graphics.Bitmap.Config#ARGB_8888} bitmaps.
     */
    PREFER_ARGB_8888,

    /**
     * Prefer {@link android.graphics.Bitmap.Config#RGB_565} bitmaps.
     */
    PREFER_RGB_565,
}
