package com.weltelor.dangdutnewpalapaoffline;

import android.app.Activity;

/**
 * Called by every screen at the end of onCreate, right after ActivityTracker. The screens take their
 * theme from the manifest, so there is nothing left to apply here.
 */
final class ThemeUtils {
    static void apply(Activity activity) {
    }
}
