/*
 * Static wrapper: ResourcesCompat.getFont does the work, loading the font for the resource id
 * synchronously and returning its Typeface.
 */
package res;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/** Loads a font resource (R.font.*) for the app's text views. */
public final class FontLoader {
    private FontLoader() { }

    public static Typeface getFont(Context context, int fontRes) {
        return ResourcesCompat.getFont(context, fontRes);
    }
}
