package app.util;

import android.content.Context;
import android.graphics.Typeface;

import com.vellanix.ippbpsp.R;

import fonts.FontLoader;

public final class AppTypefaces {
  Context context;
  public AppTypefaces(Context context){
    this.context = context;
  }
  public Typeface getRegularTypeface() {
    return FontLoader.loadFont(context, R.font.helvetica);
  }
  public Typeface getBoldTypeface() {
    return FontLoader.loadFont(context, R.font.helvetica_bold);
  }
  /**
   * Loads the same font resource as getRegularTypeface, and each call goes through FontLoader
   * again.
   */
  public Typeface getSecondaryTypeface() {
    return FontLoader.loadFont(context, R.font.helvetica);
  }
}
