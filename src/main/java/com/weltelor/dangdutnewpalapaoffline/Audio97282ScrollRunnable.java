package com.weltelor.dangdutnewpalapaoffline;

import android.widget.ScrollView;

final class Audio97282ScrollRunnable implements Runnable {
   final Audio97282 activity;
   final ScrollView view;

   Audio97282ScrollRunnable(Audio97282 activity, ScrollView view) {
      this.activity = activity;
      this.view = view;
   }

   public final void run() {
      // Restores the saved vertical offset of the track info text.
      this.view.scrollTo(0, this.activity.trackInfoScrollY);
   }
}
