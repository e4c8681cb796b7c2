package com.weltelor.dangdutnewpalapaoffline;

final class Audio97282MetadataCallback implements AudioErrorCallback {
   final Audio97282 activity;
   final AudioItem item;

   Audio97282MetadataCallback(Audio97282 activity, AudioItem item) {
      this.activity = activity;
      this.item = item;
   }

   public final void onResult(AudioResult result) {
      this.activity.showTrackInfo(this.item, result);
   }

   /**
    * Codes -3 and -1 store the failing URL in lastBadHtml. Any other code leaves it untouched.
    */
   public final void onError(String url, int code) {
      switch (code) {
         case -3:
         case -1:
            this.activity.lastBadHtml = url;
            break;
      }
   }
}
