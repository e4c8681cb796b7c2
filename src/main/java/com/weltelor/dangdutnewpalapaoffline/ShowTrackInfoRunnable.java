/*
 * Shows track info built from the item alone. It clears the pending task state and removes dialog
 * id 3, takes the title and description from the item, blanks the other fields, and shows dialog
 * id 2.
 */
package com.weltelor.dangdutnewpalapaoffline;

final class ShowTrackInfoRunnable implements Runnable {
    final Audio97286 activity;
    final AudioItem item;

    ShowTrackInfoRunnable(Audio97286 audio97286, AudioItem audioItem) {
        this.activity = audio97286;
        this.item = audioItem;
    }

    @Override
    public final void run() {
        this.activity.removeDialog(3);
        this.activity.gettingTrackInfoItem = null;
        this.activity.trackInfoTask = null;
        this.activity.trackInfoTitle = item.getTitle();
        // Blanking these keeps values from an earlier track out of the dialog.
        this.activity.trackInfoArtist = "";
        this.activity.trackInfoAlbum = "";
        this.activity.trackInfoYear = "";
        this.activity.trackInfoShoutcast = "";
        this.activity.trackInfoDescription = item.getDescription();
        // The flag is raised before showDialog(2) so it already reads true when the dialog is
        // built.
        this.activity.showingTrackInfo = true;
        this.activity.showDialog(2);
    }
}
