/*
 * Adapts a Playlist to a list: the row count and each row's item come from the playlist, and
 * setPlaylist swaps it and redraws. A null playlist gives zero rows. Row views passed back by the
 * list are reused rather than inflated again.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * The rows of a screen's list: one a track of the playlist, drawn with the screen's row layout
 * (R.id.track_title and R.id.track_description). The current track's title is bold.
 */
final class PlaylistAdapter extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int rowLayout;
    private Playlist playlist;

    PlaylistAdapter(Context context, Playlist playlist, int rowLayout) {
        this.inflater = LayoutInflater.from(context);
        this.playlist = playlist;
        this.rowLayout = rowLayout;
    }

    void setPlaylist(Playlist playlist) {
        this.playlist = playlist;
        // The list then redraws every row from the new playlist.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return playlist != null ? playlist.size() : 0;
    }

    @Override
    public AudioItem getItem(int position) {
        return playlist.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old contents until the title, typeface and description below
        // overwrite them.
        View row = convertView != null ? convertView : inflater.inflate(rowLayout, parent, false);
        AudioItem item = getItem(position);
        TextView title = (TextView) row.findViewById(R.id.track_title);
        title.setText(item.getTitle());
        // Both typefaces are set because a recycled row may still be bold from the track that was
        // current.
        title.setTypeface(null, playlist.isCurrentIndex(position) ? Typeface.BOLD : Typeface.NORMAL);
        ((TextView) row.findViewById(R.id.track_description)).setText(item.getDescription());
        return row;
    }
}
