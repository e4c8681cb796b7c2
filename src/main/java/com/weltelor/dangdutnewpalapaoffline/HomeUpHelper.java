/*
 * Decides once whether home-as-up applies and caches the answer for every later call.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.app.Activity;

public final class HomeUpHelper {
    private boolean checked;
    private boolean useHomeAsUp;
    
    public final boolean shouldUseHomeAsUp(Activity caller, String intentHomeUpType) {
        if (!checked) {
            String message = "shouldUseHomeAsUp called from " + caller;
            // False only for "none" with no action bar; e.g. a null type gives true, since equals
            // returns false.
            useHomeAsUp = !"none".equals(intentHomeUpType) || ActionBarHelper.getActionBar(caller) != null;
            checked = true;
        }
        return useHomeAsUp;
    }
}
