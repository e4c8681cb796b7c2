package com.weltelor.dangdutnewpalapaoffline;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.MenuItem;

/**
 * The action bar of the playlist screens. A screen's style is the string id of its title (its
 * manifest label): resolved once in onCreate, then handed to every later call.
 */
final class ActionBarHelper {
    /**
     * Returns 0 if the screen is not in the manifest.
     */
    static int getStyle(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).labelRes;
        }
        catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    static void setup(ActionBar actionBar, boolean useLogo, boolean homeAsUp) {
        actionBar.setDisplayUseLogoEnabled(useLogo);
        actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
        actionBar.setHomeButtonEnabled(homeAsUp);
    }

    static void applyStyle(Activity activity, ActionBar actionBar, int style) {
        actionBar.setTitle(getTitle(activity, style));
    }

    /**
     * Called from onStart with the screen's getSupportActionBar(), which may be null.
     */
    static void updateStyle(ActionBar actionBar, int style) {
        if (actionBar != null && style != 0) {
            actionBar.setTitle(style);
        }
    }

    static String getTitle(Activity activity, int style) {
        return style != 0 ? activity.getString(style) : activity.getTitle().toString();
    }

    /**
     * Takes the options items a screen leaves unhandled: home goes back to the launcher, About opens
     * dialog 0, the about dialog. Anything else returns false, so the caller goes on to super.
     */
    static boolean handleOptionsItem(Activity activity, MenuItem item) {
        switch (item.getItemId()) {
        case android.R.id.home:
            activity.startActivity(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            return true;
        case R.id.about:
            activity.showDialog(0);
            return true;
        default:
            return false;
        }
    }

    static ActionBar getActionBar(Activity activity) {
        if (activity instanceof SherlockListActivity) {
            return ((SherlockListActivity) activity).getSupportActionBar();
        }
        return null;
    }
}
