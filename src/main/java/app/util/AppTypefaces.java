/*
 * Loads the app's typefaces through FontLoader with the context given at construction. The regular
 * and secondary getters both load R.font.helvetica and the bold getter loads
 * R.font.helvetica_bold; every other getter returns one of those three.
 */
package app.util;

import android.content.Context;
import android.graphics.Typeface;

import com.vellanix.ippbpsp.R;

import res.FontLoader;

public final class AppTypefaces {
  /**
   * Every font lookup uses this context. It is never reassigned after construction.
   */
  Context context;
  public AppTypefaces(Context context){
    this.context = context;
  }
  public Typeface getRegularTypeface() {
    return FontLoader.getFont(context, R.font.helvetica);
  }
  public Typeface getBoldTypeface() {
    return FontLoader.getFont(context, R.font.helvetica_bold);
  }
  public Typeface getSecondaryTypeface() {
    return FontLoader.getFont(context, R.font.helvetica);
  }
  // The same two fonts under the names the screens use: text in the regular face, titles and
  // labels in the bold one.
  public Typeface getBodyTypeface() { return getRegularTypeface(); }
  public Typeface getTextTypeface() { return getRegularTypeface(); }
  public Typeface getInfoTypeface() { return getRegularTypeface(); }
  public Typeface getTypeface() { return getRegularTypeface(); }
  /**
   * Returns the secondary face, which loads the same helvetica font as the regular getter.
   */
  public Typeface c() { return getSecondaryTypeface(); }
  public Typeface b() { return getBoldTypeface(); }
  public Typeface getTitleTypeface() { return getBoldTypeface(); }
  public Typeface getHeadingTypeface() { return getBoldTypeface(); }
  public Typeface getHeaderTypeface() { return getBoldTypeface(); }
  public Typeface getLabelTypeface() { return getBoldTypeface(); }
}
