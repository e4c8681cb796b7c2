package com.weltelor.dangdutnewpalapaoffline;

import android.content.Context;
import android.preference.PreferenceManager;

final class PodcastPreferences {
    private static final String PLAYER_TYPE = "player_type";

    /**
     * The player type kept in the default preferences, by its enum name; STREAM if none is kept.
     */
    static PlayerType getPlayerType(Context context) {
        return PlayerType.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString(PLAYER_TYPE, PlayerType.STREAM.name()));
    }
}
