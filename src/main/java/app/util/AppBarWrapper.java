/*
 * AppBarLayout subclass whose only constructor hands the superclass a null Context.
 */
package app.util;

import com.google.android.material.appbar.AppBarLayout;

public final class AppBarWrapper extends AppBarLayout {
    protected AppBarWrapper() {
        super(null);
    }
}
