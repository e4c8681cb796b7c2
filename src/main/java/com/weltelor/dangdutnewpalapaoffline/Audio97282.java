/*
 * Shows one fixed audio playlist as a list with transport controls and drives playback through a
 * bound AudioService. onCreate either builds the playlist directly from array resources or asks
 * Audio97282_PlaylistManager to load or expand it, and the answer returns through the
 * playlist-manager receiver. onStart binds the service and registers three receivers; onStop
 * saves, unbinds and unregisters them. Buttons, list clicks and menus become intents started on
 * the service's class, or direct calls on audioService and audioCacheService. Shuffle and repeat
 * live in shared preferences and are copied onto both the activity's playlist and the service's.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.actionbarsherlock.widget.ShareActionProvider;

import java.io.File;
import java.io.IOException;

public class Audio97282 extends SherlockListActivity implements View.OnClickListener {
   private static boolean enabled = true;
   /**
    * Static, so one instance serves every Audio97282. onCreate passes its shouldUseHomeAsUp answer
    * for "list" to ActionBarHelper.setup.
    */
   private static HomeUpHelper helper = new HomeUpHelper();
   /**
    * -1 means no style has been chosen yet. onCreate fills it once from ActionBarHelper.getStyle,
    * and onStart and the share fallback title reuse it.
    */
   int themeId = -1;
   Playlist playlist;
   private PlayerType playerType = PlayerType.STREAM;
   /**
    * A single Toast reused by showToast, so a new mode message replaces the text of the one
    * already on screen.
    */
   private Toast statusToast = null;
   AudioService audioService;
   boolean cacheServiceBound;
   AudioCacheService audioCacheService;
   private Audio97282$AudioServiceReceiver serviceReceiver;
   private Audio97282$SetRingtoneReceiver ringtoneReceiver;
   private Audio97282$PlaylistManagerReceiver playlistManagerReceiver;
   boolean serviceBound = false;
   /**
    * Records that bindService has been called, even before the connection reports in; onStop
    * clears it together with serviceBound after unbinding.
    */
   private boolean serviceStarted = false;
   private boolean ringtoneEnabled = true;
   private boolean notificationEnabled = true;
   private boolean alarmEnabled = true;
   private boolean shareEnabled = true;
   private boolean shareMenuEnabled = true;
   boolean playbackRequested = false;
   /**
    * Created on the thread that constructs the activity, so the track-info runnables posted to it
    * run on that thread.
    */
   private final Handler handler = new Handler();
   private int dummyRotation = -1;
   private ImageButton playButton;
   private ImageButton pauseButton;
   SeekBar seekBar;
   TextView timeCurrentView;
   private TextView timeTotalView;
   private TextView trackTitleView;
   private ImageView albumArtView;
   /**
    * The same ServiceConnection object must be passed to bindService in onStart and playTrack and
    * to unbindService in onStop.
    */
   private ServiceConnection serviceConnection = new PlayerConnection(this);
   private ServiceConnection playerConnection = new PlayerConnectionTwo(this);
   /**
    * startTimeBlink starts it when the service reports Paused. stopTimeBlink stops it and forces
    * the current-time label visible.
    */
   PositionUpdater refreshRunner = new PositionUpdater(new ProgressListener(this));
   /**
    * updateSeekBar posts it on the seek bar to run one second later whenever the service is
    * playing.
    */
   Runnable progressUpdater = new ProgressRunnable2(this);
   /**
    * True when the track arrays describe a playlist that has to go through the playlist manager.
    * onRestart and onStop only reload or save in that case.
    */
   private boolean playlistExpandable;
   /**
    * True only for a fresh launch with no saved state. updateList uses it to auto-play once and
    * clears it after that check has run.
    */
   boolean firstLoad;
   private boolean retainingConfig;
   private View trackInfoView;
   /**
    * These fields hold the track-info dialog contents. applyTrackInfo fills them,
    * onPrepareDialog(2) displays them, and onSaveInstanceState and onCreate carry them across
    * recreation.
    */
   int trackInfoScrollY;
   String trackInfoTitle;
   String trackInfoAlbum;
   String trackInfoArtist;
   String trackInfoYear;
   String trackInfoShoutcast;
   String trackInfoDescription;
   /**
    * The item whose info is being fetched for dialog 3. It is kept in saved state and restored in
    * onCreate, where it also switches the load to a zero max age. showTrackInfo clears it, and so
    * does a failed asset open.
    */
   AudioItem pendingItem;
   private TrackInfoTask2 pendingInfoTask;
   /**
    * The running info loader or metadata task. onDestroy cancels it with interruption, and
    * showTrackInfo forgets it once a result is posted.
    */
   PendingTask pendingLoadTask;
   PendingTask pendingOperation;
   /**
    * The URL compared by isNewBadHtml: a live stream whose URL equals it gets an empty result
    * instead of a new metadata fetch. Because it is volatile, a write from another thread is seen
    * by the next read here.
    */
   volatile String lastBadHtml;
   /**
    * Set when showRefreshProgress runs before the options menu has a refresh item;
    * onCreateOptionsMenu checks it and shows the spinner once the item is found.
    */
   private boolean refreshPending;
   boolean showingTrackInfo;
   /**
    * Added to list positions to turn them into playlist indices; at its default of 0 the two are
    * the same.
    */
   private int listOffset;
   /**
    * The last text given to setTrackTitle, recorded even when no title view was found. It is saved
    * across recreation and compared with the no_track string by the service receiver.
    */
   String statusText;
   /**
    * The list's scroll state, captured in onSaveInstanceState and applied once in onResume.
    */
   private Parcelable listState;
   /**
    * Whether the options menu keeps its refresh item. It is set for expandable playlists and saved
    * across recreation.
    */
   private boolean needRefreshAction;
   private MenuItem refreshItem;

   /**
    * Builds the share text for one item. A titled item gives its title, then album, year and
    * bitrate in parentheses joined by ", " with empty parts skipped, then the URI after a space if
    * it is a web link. An untitled item gives only its URI. For example, title "Song", album
    * "Live", no year and bitrate "128k" give "Song (Live, 128k)". The result is wrapped in the
    * listening_to string. A null item or an empty result returns "", so callers can substitute
    * their own fallback.
    */
   private String describeItem(AudioItem item) {
      String description = "";
      String details;
      if (item != null) {
         details = item.getTitle();
         if (details != null && details.length() > 0) {
            String album = item.getAlbum();
            String year = item.getYear();
            String bitrate = item.getBitrate();
            boolean hasAlbum = album != null && album.length() > 0;
            boolean hasYear = year != null && year.length() > 0;
            boolean hasBitrate = bitrate != null && bitrate.length() > 0;
            // The parentheses are added only when at least one of the three parts is present, so
            // an item with only a title gives just the title.
            if (hasAlbum || hasYear || hasBitrate) {
               details = details + " (";
               if (hasAlbum) {
                  details = details + album;
                  if (hasYear) {
                     details = details + ", " + year;
                  }

                  if (hasBitrate) {
                     details = details + ", " + bitrate;
                  }
               } else if (hasYear) {
                  details = details + year;
                  if (hasBitrate) {
                     details = details + ", " + bitrate;
                  }
               } else if (hasBitrate) {
                  details = details + bitrate;
               }

               details = details + ")";
            }

            if (item.isWebLink()) {
               if (details.length() > 0) {
                  details = details + " ";
               }

               details = details + item.getUri();
            }
         } else {
            details = item.getUri();
            if (details != null && details.length() > 0) {
               details = item.getUri();
            } else {
               details = "";
            }
         }

         description = description + details;
      }

      return description.length() > 0 ? this.getString(R.string.listening_to, description) : "";
   }

   /**
    * Checks storage, playlist, item and stream type in that order, and each failure shows its own
    * toast. An item that passes is sent to SetRingtoneService together with the playlist folder
    * and the type code. The codes used are 1, 2 and 4, the only values getTypeName accepts.
    */
   private void setAsRingtone(int index, int ringtoneType) {
      // "mounted" is the state Environment reports when external storage is available for reading
      // and writing.
      boolean mounted = "mounted".equals(Environment.getExternalStorageState());
      if (mounted) {
         if (this.playlist != null) {
            AudioItem item = null;
            boolean foundItem = this.playlist.isValidIndex(index);
            if (foundItem) {
               item = this.playlist.getItem(index);
            }

            if (item != null) {
               // Live streams are refused for every type, and the message names the requested
               // type.
               if (item.getTrackType().isLiveStream()) {
                  Toast.makeText(this, this.getString(R.string.unable_to_set_live_stream, this.getTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
               } else if (this.isCellPhone() || ringtoneType != 1) {
                  Intent intent = new Intent(this, SetRingtoneService.class);
                  intent.putExtra("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.AUDIO_ITEM", item);
                  intent.putExtra("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.AUDIO_FOLDER", this.playlist.getFolder());
                  intent.putExtra("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
                  this.startService(intent);
               } else {
                  Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
               }
            } else {
               Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
            }
         } else {
            Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
         }
      } else {
         Toast.makeText(this, this.getString(R.string.unable_to_set_no_external_storage, this.getTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
      }

   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public void onBackPressed() {
      ActivityTracker.onBackPressed(this);
      super.onBackPressed();
   }

   /**
    * Dispatches the transport buttons and the mode boxes by view id. Play, pause and stop become
    * intents built from the service's own action names and class, and they do nothing while
    * audioService is null. Prev and next move the service only when it is playing this playlist;
    * otherwise they move the local selection.
    */
   @Override
   public void onClick(View v) {
      if (v != null) {
         int id = v.getId();
         if (id == R.id.play) {
            if (this.audioService != null) {
               // The service gets this playlist before play, so it starts this screen's tracks
               // even if it held another playlist. Without a playlist the TRACK_INDEX extra falls
               // back to 0.
               this.audioService.setPlaylist(this.playlist);
               this.audioService.refresh();
               Intent launchIntent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
               launchIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.TRACK_INDEX", this.playlist != null ? this.playlist.getCurrentIndex() : 0);
               launchIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.PLAYER_TYPE", 0);
               this.startService(launchIntent);
            }
         } else if (id == R.id.pause) {
            if (this.audioService != null) {
               Intent launchIntent = new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass());
               this.startService(launchIntent);
            }
         } else if (id == R.id.stop) {
            if (this.audioService != null) {
               Intent launchIntent = new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass());
               this.startService(launchIntent);
            }
         } else if (id == R.id.prev) {
            boolean playingPlaylist = this.isPlayingPlaylist();
            if (playingPlaylist) {
               // isPlayingPlaylist is true only with a non-null audioService, and the dereference
               // here relies on that.
               Intent intent = new Intent(this.audioService.getPreviousAction(), null, this, this.audioService.getClass());
               this.startService(intent);
            } else if (this.playlist != null) {
               // Without a matching service only the playlist's current index changes, and the
               // adapter is told to redraw.
               this.playlist.previous();
               BaseAdapter adapter = (BaseAdapter)this.getListAdapter();
               if (adapter != null) {
                  adapter.notifyDataSetChanged();
               }
            } else {
               Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
         } else if (id == R.id.next) {
            boolean playingPlaylist = this.isPlayingPlaylist();
            if (playingPlaylist) {
               Intent intent = new Intent(this.audioService.getNextAction(), null, this, this.audioService.getClass());
               this.startService(intent);
            } else if (this.playlist != null) {
               this.playlist.advance(AdvanceReason.MANUAL);
               BaseAdapter adapter = (BaseAdapter)this.getListAdapter();
               if (adapter != null) {
                  adapter.notifyDataSetChanged();
               }
            } else {
               Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
            }
         } else if (id == R.id.indicator_shuffle_box) {
            PlayOrder playlistMode = this.getPlaylistMode();
            // Any mode other than SEQUENTIAL counts as on, so each click switches between just
            // these two modes.
            if (playlistMode == PlayOrder.SEQUENTIAL) {
               this.setPlaylistMode(PlayOrder.SHUFFLE, this.getString(R.string.audio_shuffle_is_on));
            } else {
               this.setPlaylistMode(PlayOrder.SEQUENTIAL, this.getString(R.string.audio_shuffle_is_off));
            }
         } else if (id == R.id.indicator_repeat_box) {
            RepeatMode repeatMode = this.getRepeatMode();
            // Each click steps OFF, ONE_TRACK, ALL_TRACKS and back to OFF, and toasts the new
            // mode.
            switch (repeatMode) {
               case OFF:
                  this.setRepeatMode(RepeatMode.ONE_TRACK, this.getString(R.string.repeating_current_song));
                  break;
               case ONE_TRACK:
                  this.setRepeatMode(RepeatMode.ALL_TRACKS, this.getString(R.string.repeating_all_songs));
                  break;
               case ALL_TRACKS:
                  this.setRepeatMode(RepeatMode.OFF, this.getString(R.string.repeat_is_off));
                  break;
               default:
                  break;
            }
         }
      }

   }

   /**
    * Menu item ids hold the list position the menu was opened on, and listOffset turns that into a
    * playlist index. The group id picks the action. Groups 1 to 3 set the ringtone, notification
    * and alarm sounds (codes 1, 2, 4); 4 shares; 6 opens track info; 11 and 12 download with and
    * without autoplay; 13 cancels a download; 14 and 15 play; 16 to 18 pause, stop or rewind the
    * current track; 19 deletes a cached copy. An id of -1 and all other groups go to the
    * superclass.
    */
   @Override
   public boolean onContextItemSelected(android.view.MenuItem item) {
      boolean success = true;
      int id = item.getItemId();
      if (id != -1) {
         id += this.listOffset;
         switch (item.getGroupId()) {
            case 1:
               // Each sound action is also gated by its enable flag, the same flag
               // onCreateContextMenu checks before adding the entry.
               if (this.ringtoneEnabled) {
                  this.setAsRingtone(id, 1);
               }
               break;
            case 2:
               if (this.notificationEnabled) {
                  this.setAsRingtone(id, 2);
               }
               break;
            case 3:
               if (this.alarmEnabled) {
                  this.setAsRingtone(id, 4);
               }
               break;
            case 4:
               if (this.shareEnabled) {
                  AudioItem item1 = null;
                  Intent intent = null;
                  if (this.playlist != null) {
                     item1 = this.playlist.getItem(id);
                     if (item1 != null) {
                        String description = this.describeItem(item1);
                        // An empty description falls back to listening_to with the action bar
                        // title, as in createShareIntent.
                        if (description.length() == 0) {
                           description = this.getString(R.string.listening_to, ActionBarHelper.getTitle(this, this.themeId));
                        }

                        intent = new Intent("android.intent.action.SEND");
                        intent.setType("text/plain");
                        intent.putExtra("android.intent.extra.TEXT", description);
                     } else {
                        Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
                     }
                  } else {
                     Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
                  }

                  if (intent != null) {
                     this.startActivity(intent);
                  }
               }
               break;
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
            default:
               success = super.onContextItemSelected(item);
               break;
            case 6:
               if (this.playlist != null) {
                  AudioItem item1 = this.playlist.getItem(id);
                  if (item1 != null) {
                     item1.getTrackType().isLiveStream();
                     // The item is parked in pendingItem and dialog 3 is shown; onPrepareDialog(3)
                     // reads pendingItem to start the fetch.
                     this.pendingItem = item1;
                     this.showDialog(3);
                  }
               }
               break;
            case 11:
               if (this.playlist != null) {
                  AudioItem item1 = this.playlist.getItem(id);
                  // Only cacheable items that are not live streams are downloaded. With the cache
                  // service at hand the call is direct. Otherwise a DOWNLOAD intent carrying the
                  // FROM_URI and AUTOPLAY extras starts AudioCacheService on the application
                  // context.
                  if (item1 != null && item1.isCacheable() && !item1.getTrackType().isLiveStream()) {
                     if (this.audioCacheService != null) {
                        this.audioCacheService.download(item1.getUri(), false, true);
                     } else {
                        Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                        intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI", item1.getUri());
                        intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.AUTOPLAY", true);
                        this.startService(intent);
                     }
                  }
               }
               break;
            case 12:
               if (this.playlist != null) {
                  AudioItem item1 = this.playlist.getItem(id);
                  // Same as group 11, but with autoplay false in both paths.
                  if (item1 != null && item1.isCacheable() && !item1.getTrackType().isLiveStream()) {
                     if (this.audioCacheService != null) {
                        this.audioCacheService.download(item1.getUri(), false, false);
                     } else {
                        Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.AudioCache.action.DOWNLOAD", null, this.getApplicationContext(), AudioCacheService.class);
                        intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI", item1.getUri());
                        intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.AUTOPLAY", false);
                        this.startService(intent);
                     }
                  }
               }
               break;
            case 13:
               // Cancelling needs the cache service itself; without it nothing happens.
               if (this.playlist != null && this.audioCacheService != null) {
                  AudioItem item1 = this.playlist.getItem(id);
                  if (item1 != null) {
                     this.audioCacheService.cancelDownload(item1.getUri());
                  }
               }
               break;
            case 14:
               this.playTrack(id);
               break;
            case 15:
               this.playTrack(id);
               break;
            case 16:
               if (this.audioService != null && this.playlist != null) {
                  // Pause and stop act only on the service's current track within this same
                  // playlist; a menu on any other row does nothing.
                  boolean given = this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(id);
                  if (given) {
                     this.audioService.refresh();
                     this.audioService.setResume(false);
                     Intent intent = new Intent(this.audioService.getPauseAction(), null, this, this.audioService.getClass());
                     this.startService(intent);
                  }
               }
               break;
            case 17:
               if (this.audioService != null && this.playlist != null) {
                  boolean given = this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(id);
                  if (given) {
                     this.audioService.refresh();
                     this.audioService.setResume(false);
                     Intent intent = new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass());
                     this.startService(intent);
                  }
               }
               break;
            case 18:
               if (this.audioService != null && this.playlist != null) {
                  boolean changed = false;
                  // For the track the service is on, rewind seeks the service to 0 and also resets
                  // its cached progress. For any other track it resets only the cached progress.
                  // The list is redrawn only when one of these happened, so another track with no
                  // cache service bound changes nothing.
                  boolean isCurrent = this.playlist.matches(this.audioService.getPlaylist()) && this.playlist.isCurrentIndex(id);
                  if (isCurrent) {
                     changed = true;
                     this.audioService.refresh();
                     this.audioService.setResume(false);
                     this.audioService.seekTo(0);
                     if (this.audioCacheService != null) {
                        this.audioCacheService.setProgress(this.playlist.getItemUri(id), 0);
                     }
                  } else if (this.audioCacheService != null) {
                     changed = true;
                     this.audioCacheService.setProgress(this.playlist.getItemUri(id), 0);
                  }

                  if (changed) {
                     BaseAdapter adapter = (BaseAdapter)this.getListAdapter();
                     if (adapter != null) {
                        adapter.notifyDataSetChanged();
                     }
                  }
               }
               break;
            case 19:
               if (this.playlist != null) {
                  AudioItem item1 = this.playlist.getItem(id);
                  if (item1 != null) {
                     if (this.audioCacheService != null) {
                        // Deleting, like downloading, falls back to a DELETE intent when the cache
                        // service is not at hand.
                        this.audioCacheService.deleteCache(item1.getUri());
                     } else {
                        Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.AudioCache.action.DELETE", null, this.getApplicationContext(), AudioCacheService.class);
                        intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.FROM_URI", item1.getUri());
                        this.startService(intent);
                     }
                  }
               }
         }
      } else {
         success = super.onContextItemSelected(item);
      }

      return success;
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.audio_list);
      // The music_controls layout is inflated into the stub. An inflated id of -1, View.NO_ID,
      // leaves the id the layout gives its root unchanged.
      ViewStub stub = (ViewStub)this.findViewById(R.id.music_controls);
      if (stub != null) {
         stub.setLayoutResource(R.layout.music_controls);
         stub.setInflatedId(-1);
         View inflated = stub.inflate();
         if (inflated == null) {
            stub.setVisibility(View.GONE);
         } else {
            TextView statusText = (TextView)inflated.findViewById(R.id.track_title);
            if (statusText != null) {
               try {
                  statusText.setTextColor(ColorParser.parse("#bebebe"));
               } catch (IllegalArgumentException e) {
                  // keep the layout's colour
               }
            }
         }
      }

      if (this.playButton == null) {
         this.playButton = (ImageButton)this.findViewById(R.id.play);
      }

      if (this.playButton != null) {
         this.playButton.setOnClickListener(this);
      }

      if (this.pauseButton == null) {
         this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
      }

      if (this.pauseButton != null) {
         this.pauseButton.setOnClickListener(this);
      }

      ImageButton prevButton = (ImageButton)this.findViewById(R.id.prev);
      if (prevButton != null) {
         prevButton.setOnClickListener(this);
      }

      ImageButton nextButton = (ImageButton)this.findViewById(R.id.next);
      if (nextButton != null) {
         nextButton.setOnClickListener(this);
      }

      View shuffleBox = this.findViewById(R.id.indicator_shuffle_box);
      if (shuffleBox != null) {
         shuffleBox.setOnClickListener(this);
      }

      View repeatBox = this.findViewById(R.id.indicator_repeat_box);
      if (repeatBox != null) {
         repeatBox.setOnClickListener(this);
      }

      if (this.themeId == -1) {
         this.themeId = ActionBarHelper.getStyle(this);
      }

      ActionBar actionBar = this.getSupportActionBar();
      if (actionBar != null) {
         ActionBarHelper.setup(actionBar, false, helper.shouldUseHomeAsUp(this, "list"));
         ActionBarHelper.applyStyle(this, actionBar, this.themeId);
      }

      ListView lv = this.getListView();
      // The list must be registered for context menus, or onCreateContextMenu and
      // onContextItemSelected are never called for its rows.
      this.registerForContextMenu(lv);
      View backgroundFrosting = this.findViewById(R.id.background_frosting);
      if (backgroundFrosting != null) {
         backgroundFrosting.setBackgroundColor(2134061875);
      }

      boolean trackInfoPending = false;
      // Restores what onSaveInstanceState wrote, under the same keys. trackInfoPending becomes
      // true when the info dialog was showing or an info item was pending, and that changes the
      // load below.
      if (savedInstanceState != null) {
         trackInfoPending = this.showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
         this.lastBadHtml = savedInstanceState.getString("LastBad7Html");
         String details = "got mLastBad7Html: " + this.lastBadHtml;
         this.pendingItem = (AudioItem)savedInstanceState.getParcelable("GettingTrackInfo");
         if (this.pendingItem != null) {
            trackInfoPending = true;
         }

         this.trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
         this.trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
         this.trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
         this.trackInfoYear = savedInstanceState.getString("TrackInfoYear");
         this.trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
         this.trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
         this.trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
         this.statusText = savedInstanceState.getString("StatusText");
         if (this.statusText != null) {
            // The saved title is shown again before any service broadcast arrives.
            this.setTrackTitle(this.statusText);
         }

         this.refreshPending = savedInstanceState.getBoolean("StartProgressWhenActionReady");
         this.needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
         this.playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
      }

      this.firstLoad = savedInstanceState == null;
      // When the manager is already loading or expanding, no new request is made here; the
      // receiver registered in onStart handles what it broadcasts.
      boolean isLoadingOrExpanding = Audio97282_PlaylistManager.isLoadingOrExpanding(this);
      if (!isLoadingOrExpanding) {
         this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio97282_track_types, R.array.Audio97282_track_files);
         if (this.playlistExpandable) {
            this.needRefreshAction = true;
            // A fresh load accepts a saved playlist up to one day old (DateUtils.DAY_IN_MILLIS,
            // 86,400,000 ms). With track info showing or pending, a max age of 0 is passed
            // instead.
            if (!this.showingTrackInfo && !trackInfoPending) {
               this.loadPlaylist(DateUtils.DAY_IN_MILLIS);
            } else {
               this.loadPlaylist(0L);
            }
         } else {
            // A playlist that needs no expansion is built on the spot from the four track arrays,
            // with the stored modes, and shown at once.
            this.playlist = (new PlaylistExpander(this)).setId("Audio97282/playlist_535545_568430_97282").addTracks(this, R.array.Audio97282_track_files, R.array.Audio97282_track_titles, R.array.Audio97282_track_descriptions, R.array.Audio97282_track_types).setSource(PlaylistSource.AUTOMATIC).setPlayOrder(this.getPlaylistMode()).setRepeatMode(this.getRepeatMode()).setOwner(this.getClass().getName()).build();
            this.updateList(lv);
         }
      } else {
         // On a fresh launch expandability is worked out again so the refresh action matches it;
         // after recreation the restored values are kept.
         if (savedInstanceState == null) {
            this.playlistExpandable = Playlist.isExpandable(this, R.array.Audio97282_track_types, R.array.Audio97282_track_files);
            this.needRefreshAction = this.playlistExpandable;
         }

         if (Audio97282_PlaylistManager.isExpanding(this)) {
            // This can run before the options menu exists, in which case showRefreshProgress only
            // sets refreshPending.
            this.showRefreshProgress();
         }
      }

      this.setVolumeControlStream(3);
      ActivityTracker.onCreate(this, (LinearLayout)this.findViewById(R.id.contentLayout));
      ThemeUtils.apply(this);
      WindowManager wm = (WindowManager)this.getSystemService("window");
      Display display = wm.getDefaultDisplay();
      if (display != null) {
         this.dummyRotation = display.getRotation();
      }

   }

   /**
    * Builds the long-press menu only when the position maps to a valid playlist index. Each
    * entry's item id is the raw list position, and onContextItemSelected adds listOffset back. The
    * ringtone entry appears only on devices isCellPhone accepts, and the track-info entry only for
    * a non-null item.
    */
   @Override
   public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
      super.onCreateContextMenu(menu, v, menuInfo);
      AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
      int position = info.position + this.listOffset;
      boolean isLoaded = this.playlist != null && this.playlist.isValidIndex(position);
      if (isLoaded) {
         AudioItem item = this.playlist.getItem(position);
         if (item != null) {
            menu.setHeaderTitle(item.getTitle());
            menu.add(6, info.position, 0, R.string.audio_context_menu_track_info);
         } else {
            menu.setHeaderTitle(R.string.audio_context_menu_title);
         }

         if (this.ringtoneEnabled && this.isCellPhone()) {
            menu.add(1, info.position, 0, R.string.audio_context_menu_ringtone);
         }

         if (this.notificationEnabled) {
            menu.add(2, info.position, 0, R.string.audio_context_menu_notification_sound);
         }

         if (this.alarmEnabled) {
            menu.add(3, info.position, 0, R.string.audio_context_menu_alarm_sound);
         }

         if (this.shareEnabled) {
            menu.add(4, info.position, 0, R.string.audio_context_menu_share);
         }
      }

   }

   /**
    * Creates the managed dialogs opened with showDialog: 0 is the about dialog, 2 is track info,
    * and 3 is an indeterminate progress dialog while info loads. The framework creates each dialog
    * once per activity and calls onPrepareDialog before every show, which is why the contents are
    * filled there.
    */
   @Override
   protected Dialog onCreateDialog(int id) {
      Dialog dialog;
      switch (id) {
         case 0:
            dialog = AboutDialogs.create2(this);
            break;
         case 2:
            // The inflated view is kept in trackInfoView so onPrepareDialog can fill it and
            // onSaveInstanceState can read its scroll position.
            this.trackInfoView = LayoutInflater.from(this).inflate(R.layout.audio_track_info, null);
            dialog = new AlertDialog.Builder(this).setTitle(R.string.track_info_dialog_title).setView(this.trackInfoView).setPositiveButton(android.R.string.ok, new Audio97282TrackInfoOkListener(this)).setOnCancelListener(new Audio97282TrackInfoCancelListener(this)).create();
            break;
         case 3: {
            ProgressDialog progressDialog = new ProgressDialog(this);
            dialog = progressDialog;
            progressDialog.setMessage(this.getString(R.string.getting_track_info));
            progressDialog.setIndeterminate(true);
            progressDialog.setOnCancelListener(new TrackInfoProgressCancelListener(this));
            break;
         }
         default:
            dialog = super.onCreateDialog(id);
            break;
      }

      return dialog;
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater inflater = this.getSupportMenuInflater();
      inflater.inflate(R.menu.audio_list_options_menu, menu);
      if (this.shareMenuEnabled) {
         MenuItem item = menu.findItem(R.id.share);
         if (item != null) {
            ShareActionProvider provider = (ShareActionProvider)item.getActionProvider();
            if (provider != null) {
               provider.setShareHistoryFileName("share_history.xml");
               // The share intent is computed once, when the menu is built, so the provider's text
               // reflects the track at that moment.
               Intent intent = this.createShareIntent();
               provider.setShareIntent(intent);
            }
         }
      } else {
         menu.removeItem(R.id.share);
      }

      inflater.inflate(R.menu.default_options_menu, menu);
      // The refresh item exists only when needRefreshAction is set. A spinner requested earlier,
      // while refreshItem was still null, is shown now.
      if (this.needRefreshAction) {
         this.refreshItem = menu.findItem(R.id.refresh);
         if (this.refreshPending) {
            this.showRefreshProgress();
         }
      } else {
         this.refreshItem = null;
         menu.removeItem(R.id.refresh);
      }

      return super.onCreateOptionsMenu(menu);
   }

   @Override
   protected void onDestroy() {
      ActivityTracker.onDestroy(this);
      super.onDestroy();
      AudioService audioService = this.audioService;
      // Cancels the running info task with interruption and drops the activity's references to it
      // and to the service.
      if (this.pendingLoadTask != null) {
         this.pendingLoadTask.cancel(true);
         this.pendingLoadTask = null;
      }

      this.pendingItem = null;
      this.audioService = null;
      if (this.albumArtView != null) {
         this.albumArtView.setImageDrawable(null);
         this.albumArtView.setBackgroundDrawable(null);
         this.albumArtView = null;
      }

   }

   @Override
   protected void onListItemClick(ListView listView, View v, int position, long id) {
      // A negative index is skipped; otherwise the tapped row is played as a playlist index.
      int index = position + this.listOffset;
      if (index >= 0) {
         this.playTrack(index);
      }

      super.onListItemClick(listView, v, position, id);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean success = true;
      switch (item.getItemId()) {
         case R.id.stop:
            if (this.audioService != null) {
               Intent launchIntent = new Intent(this.audioService.getStopAction(), null, this, this.audioService.getClass());
               this.startService(launchIntent);
            }
            break;
         case R.id.refresh:
            // The list position is saved before expanding, so updateList restores it when the
            // expanded playlist is shown.
            this.saveListPosition();
            this.expandPlaylist();
            break;
         case R.id.share:
            this.startActivity(this.createShareIntent());
            break;
         // Returning false passes the item on to ActionBarHelper.handleOptionsItem and then to the
         // superclass, so they can update check state too.
         case R.id.shuffle_mode_on:
            this.setPlaylistMode(PlayOrder.SHUFFLE, null);
            success = false;
            break;
         case R.id.shuffle_mode_off:
            this.setPlaylistMode(PlayOrder.SEQUENTIAL, null);
            success = false;
            break;
         case R.id.repeat_mode_off:
            // Without a playlist a repeat choice is not applied, and the item is passed on like an
            // unhandled one.
            if (this.playlist != null) {
               this.setRepeatMode(RepeatMode.OFF, null);
            } else {
               success = false;
            }
            break;
         case R.id.repeat_mode_single:
            if (this.playlist != null) {
               this.setRepeatMode(RepeatMode.ONE_TRACK, null);
            } else {
               success = false;
            }
            break;
         case R.id.repeat_mode_all:
            if (this.playlist != null) {
               this.setRepeatMode(RepeatMode.ALL_TRACKS, null);
            } else {
               success = false;
            }
            break;
         case R.id.goto_current_track:
            if (this.playlist != null) {
               AudioService current = this.audioService;
            }

            Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
            break;
         default:
            success = false;
            break;
      }

      // Unhandled items go to ActionBarHelper first and then to the superclass.
      if (!success) {
         success = ActionBarHelper.handleOptionsItem(this, item);
      }

      if (!success) {
         success = super.onOptionsItemSelected(item);
      }

      return success;
   }

   @Override
   protected void onPause() {
      ActivityTracker.onPause(this);
      super.onPause();
      // Stores the scroll position that updateList restores with setSelectionFromTop.
      this.saveListPosition();
      this.retainingConfig = false;
   }

   /**
    * Fills the two dialogs before every show. Dialog 2 gets the stored track-info strings. Dialog
    * 3 starts the fetch for pendingItem, and the task it uses depends on whether the item is a
    * live stream, an asset or another kind.
    */
   @Override
   protected void onPrepareDialog(int id, Dialog dialog) {
      super.onPrepareDialog(id, dialog);
      switch (id) {
         case 2:
            // Nothing is filled unless the info is meant to be showing and the dialog view has
            // been created.
            if (!this.showingTrackInfo || this.trackInfoView == null) {
               break;
            }

            TextView titleText = (TextView)this.trackInfoView.findViewById(R.id.title_text);
            if (titleText != null) {
               if (this.trackInfoTitle != null && this.trackInfoTitle.length() > 0) {
                  titleText.setText(this.trackInfoTitle);
               } else {
                  // A null or empty title shows the track_has_no_title string instead.
                  titleText.setText(this.getString(R.string.track_has_no_title));
               }
            }

            View artistHeading = this.trackInfoView.findViewById(R.id.artist_heading);
            View artistLine = this.trackInfoView.findViewById(R.id.artist_line);
            TextView artistText = (TextView)this.trackInfoView.findViewById(R.id.artist_text);
            // Artist, album, year, shoutcast and description all follow one rule. A non-empty
            // string shows the heading, line and text; anything else hides all three. For example,
            // the empty artist, album and year strings that applyTrackInfo sets hide those three
            // sections.
            if (this.trackInfoArtist != null && this.trackInfoArtist.length() > 0) {
               if (artistHeading != null) {
                  artistHeading.setVisibility(View.VISIBLE);
               }

               if (artistLine != null) {
                  artistLine.setVisibility(View.VISIBLE);
               }

               if (artistText != null) {
                  artistText.setText(this.trackInfoArtist);
                  artistText.setVisibility(View.VISIBLE);
               }
            } else {
               if (artistHeading != null) {
                  artistHeading.setVisibility(View.GONE);
               }

               if (artistLine != null) {
                  artistLine.setVisibility(View.GONE);
               }

               if (artistText != null) {
                  artistText.setVisibility(View.GONE);
               }
            }

            View albumHeading = this.trackInfoView.findViewById(R.id.album_heading);
            View albumLine = this.trackInfoView.findViewById(R.id.album_line);
            TextView albumText = (TextView)this.trackInfoView.findViewById(R.id.album_text);
            if (this.trackInfoAlbum != null && this.trackInfoAlbum.length() > 0) {
               if (albumHeading != null) {
                  albumHeading.setVisibility(View.VISIBLE);
               }

               if (albumLine != null) {
                  albumLine.setVisibility(View.VISIBLE);
               }

               if (albumText != null) {
                  albumText.setText(this.trackInfoAlbum);
                  albumText.setVisibility(View.VISIBLE);
               }
            } else {
               if (albumHeading != null) {
                  albumHeading.setVisibility(View.GONE);
               }

               if (albumLine != null) {
                  albumLine.setVisibility(View.GONE);
               }

               if (albumText != null) {
                  albumText.setVisibility(View.GONE);
               }
            }

            View yearHeading = this.trackInfoView.findViewById(R.id.year_heading);
            View yearLine = this.trackInfoView.findViewById(R.id.year_line);
            TextView yearText = (TextView)this.trackInfoView.findViewById(R.id.year_text);
            if (this.trackInfoYear != null && this.trackInfoYear.length() > 0) {
               if (yearHeading != null) {
                  yearHeading.setVisibility(View.VISIBLE);
               }

               if (yearLine != null) {
                  yearLine.setVisibility(View.VISIBLE);
               }

               if (yearText != null) {
                  yearText.setText(this.trackInfoYear);
                  yearText.setVisibility(View.VISIBLE);
               }
            } else {
               if (yearHeading != null) {
                  yearHeading.setVisibility(View.GONE);
               }

               if (yearLine != null) {
                  yearLine.setVisibility(View.GONE);
               }

               if (yearText != null) {
                  yearText.setVisibility(View.GONE);
               }
            }

            View shoutcastHeading = this.trackInfoView.findViewById(R.id.shoutcast_heading);
            View shoutcastLine = this.trackInfoView.findViewById(R.id.shoutcast_line);
            TextView shoutcastText = (TextView)this.trackInfoView.findViewById(R.id.shoutcast_text);
            if (this.trackInfoShoutcast != null && this.trackInfoShoutcast.length() > 0) {
               if (shoutcastHeading != null) {
                  shoutcastHeading.setVisibility(View.VISIBLE);
               }

               if (shoutcastLine != null) {
                  shoutcastLine.setVisibility(View.VISIBLE);
               }

               if (shoutcastText != null) {
                  shoutcastText.setText(this.trackInfoShoutcast);
                  shoutcastText.setVisibility(View.VISIBLE);
               }
            } else {
               if (shoutcastHeading != null) {
                  shoutcastHeading.setVisibility(View.GONE);
               }

               if (shoutcastLine != null) {
                  shoutcastLine.setVisibility(View.GONE);
               }

               if (shoutcastText != null) {
                  shoutcastText.setVisibility(View.GONE);
               }
            }

            View descriptionHeading = this.trackInfoView.findViewById(R.id.description_heading);
            View descriptionLine = this.trackInfoView.findViewById(R.id.description_line);
            TextView descriptionText = (TextView)this.trackInfoView.findViewById(R.id.description_text);
            if (this.trackInfoDescription != null && this.trackInfoDescription.length() > 0) {
               if (descriptionHeading != null) {
                  descriptionHeading.setVisibility(View.VISIBLE);
               }

               if (descriptionLine != null) {
                  descriptionLine.setVisibility(View.VISIBLE);
               }

               if (descriptionText != null) {
                  descriptionText.setText(this.trackInfoDescription);
                  descriptionText.setVisibility(View.VISIBLE);
                  ScrollView scrollView = (ScrollView)this.trackInfoView.findViewById(R.id.scrollview);
                  if (scrollView != null) {
                     // The scroll runnable is posted only after the description text is set, so it
                     // runs later from the view's message queue.
                     scrollView.post(new Audio97282ScrollRunnable(this, scrollView));
                  }
               }
            } else {
               if (descriptionHeading != null) {
                  descriptionHeading.setVisibility(View.GONE);
               }

               if (descriptionLine != null) {
                  descriptionLine.setVisibility(View.GONE);
               }

               if (descriptionText != null) {
                  descriptionText.setVisibility(View.GONE);
               }
            }
            break;
         case 3:
            if (this.pendingItem != null) {
               AudioItem item = this.pendingItem;
               boolean isLiveStream = item.getTrackType().isLiveStream();
               if (isLiveStream) {
                  // A live stream is fetched again only when its URL differs from lastBadHtml;
                  // otherwise AudioResult.empty() goes straight to showTrackInfo. For example,
                  // with lastBadHtml holding stream URL U, asking for info on U starts no
                  // MetadataFetchTask.
                  boolean giveItAnotherTry = this.isNewBadHtml(item.getUri());
                  if (giveItAnotherTry) {
                     this.pendingItem = item;
                     Audio97282MetadataCallback callback = new Audio97282MetadataCallback(this, item);
                     MetadataFetchTask task = new MetadataFetchTask(callback);
                     this.pendingLoadTask = task;
                     String link = item.getUri();
                     task.execute(new String[]{link});
                  } else {
                     AudioResult metadata = AudioResult.empty();
                     this.showTrackInfo(item, metadata);
                  }
               } else {
                  this.pendingItem = item;
                  TrackInfoLoader loader = new TrackInfoLoader(this, item);
                  boolean isAsset = item.isAsset();
                  if (isAsset) {
                     // Asset items are opened through the AssetManager, relative to the playlist
                     // folder. For example, folder "music" and uri "a.mp3" open "music/a.mp3". A
                     // null or empty folder uses the uri alone.
                     AssetLoadTask assetTask = new AssetLoadTask(loader);
                     this.pendingLoadTask = assetTask;

                     try {
                        String ex = item.getUri();
                        String assetFolder = this.playlist != null ? this.playlist.getFolder() : null;
                        if (assetFolder != null && !"".equals(assetFolder)) {
                           ex = assetFolder + "/" + ex;
                        }

                        AssetFileDescriptor descriptor = this.getAssets().openFd(ex);
                        assetTask.execute(new AssetFileDescriptor[]{descriptor});
                     } catch (IOException e) {
                        e.printStackTrace();
                        this.pendingLoadTask = null;
                        this.pendingItem = null;
                        if (this.handler != null) {
                           this.handler.post(new InfoErrorRunnable(this, item));
                        }
                     }
                  } else {
                     // Any item that is neither a live stream nor an asset is read by
                     // StreamLoadTask from its URI.
                     StreamLoadTask streamTask = new StreamLoadTask(loader);
                     this.pendingLoadTask = streamTask;
                     streamTask.execute(new String[]{item.getUri()});
                  }
               }
            } else if (this.handler != null) {
               // With no pending item there is nothing to fetch, so InfoEmptyRunnable is posted.
               this.handler.post(new InfoEmptyRunnable(this));
            }
      }

   }

   /**
    * Re-checks the shuffle and repeat submenu entries from the stored preferences each time the
    * menu is shown. An unlisted repeat mode checks the off entry.
    */
   @Override
   public boolean onPrepareOptionsMenu(Menu menu) {
      MenuItem item = menu.findItem(R.id.shuffle_mode);
      if (item != null) {
         SubMenu submenu = item.getSubMenu();
         if (submenu != null) {
            PlayOrder mode = this.getPlaylistMode();
            boolean isOff = mode == PlayOrder.SEQUENTIAL;
            int menuItemId = isOff ? R.id.shuffle_mode_off : R.id.shuffle_mode_on;
            MenuItem subItem = submenu.findItem(menuItemId);
            if (subItem != null) {
               subItem.setChecked(true);
            }
         }
      }

      item = menu.findItem(R.id.repeat_mode);
      if (item != null) {
         SubMenu submenu = item.getSubMenu();
         if (submenu != null) {
            RepeatMode mode = this.getRepeatMode();
            int menuItemId;
            switch (mode) {
               case OFF:
                  menuItemId = R.id.repeat_mode_off;
                  break;
               case ONE_TRACK:
                  menuItemId = R.id.repeat_mode_single;
                  break;
               case ALL_TRACKS:
                  menuItemId = R.id.repeat_mode_all;
                  break;
               default:
                  menuItemId = R.id.repeat_mode_off;
                  break;
            }

            MenuItem subItem = submenu.findItem(menuItemId);
            if (subItem != null) {
               subItem.setChecked(true);
            }
         }
      }

      return super.onPrepareOptionsMenu(menu);
   }

   @Override
   protected void onRestart() {
      super.onRestart();
      // Only expandable playlists are refreshed on return. An EXPANDED status expands again, SAVED
      // reloads and accepts a copy up to a day old, and any other status does nothing.
      if (this.playlistExpandable) {
         ActivityTracker.onRestart();
         PlaylistStatus status = Audio97282_PlaylistManager.readStatus(this);
         if (status == PlaylistStatus.EXPANDED) {
            this.expandPlaylist();
         } else if (status == PlaylistStatus.SAVED) {
            this.loadPlaylist(DateUtils.DAY_IN_MILLIS);
         }
      }

   }

   @Override
   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
      // The scroll state is held here and applied in onResume, which runs after this method.
      this.listState = savedInstanceState.getParcelable("listState");
   }

   @Override
   protected void onResume() {
      super.onResume();
      // The saved scroll state is applied once and then cleared, so later resumes keep the user's
      // current scroll.
      if (this.listState != null) {
         this.getListView().onRestoreInstanceState(this.listState);
         this.listState = null;
      }

      ActivityTracker.onResume(this);
   }

   @Override
   public Object onRetainNonConfigurationInstance() {
      // Called when the activity is being recreated for a configuration change; onPause resets the
      // flag.
      this.retainingConfig = true;
      return super.onRetainNonConfigurationInstance();
   }

   /**
    * Writes the keys that onCreate and onRestoreInstanceState read back, and the key names,
    * including "LastBad7Html", must stay identical in both places. The scroll offset is refreshed
    * only while the info dialog is showing.
    */
   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      this.listState = this.getListView().onSaveInstanceState();
      outState.putParcelable("listState", this.listState);
      if (this.pendingItem != null) {
         outState.putParcelable("GettingTrackInfo", this.pendingItem);
      }

      outState.putString("LastBad7Html", this.lastBadHtml);
      outState.putBoolean("ShowingTrackInfo", this.showingTrackInfo);
      if (this.showingTrackInfo && this.trackInfoView != null) {
         View scrollView = this.trackInfoView.findViewById(R.id.scrollview);
         if (scrollView != null) {
            this.trackInfoScrollY = scrollView.getScrollY();
            outState.putInt("TrackInfoScrollY", this.trackInfoScrollY);
         }
      }

      outState.putString("TrackInfoTitle", this.trackInfoTitle);
      outState.putString("TrackInfoAlbum", this.trackInfoAlbum);
      outState.putString("TrackInfoArtist", this.trackInfoArtist);
      outState.putString("TrackInfoYear", this.trackInfoYear);
      outState.putString("TrackInfoShoutcast", this.trackInfoShoutcast);
      outState.putString("TrackInfoDescription", this.trackInfoDescription);
      outState.putBoolean("StartProgressWhenActionReady", this.refreshPending);
      outState.putBoolean("NeedRefreshAction", this.needRefreshAction);
      outState.putBoolean("PlaylistIsExpandable", this.playlistExpandable);
      outState.putString("StatusText", this.statusText);
   }

   /**
    * Binds the audio service unless a bind is already up or requested, registers each receiver
    * once, and finally syncs the seek bar and buttons with the service.
    */
   @Override
   protected void onStart() {
      super.onStart();
      ActivityTracker.onStart(this);
      ActionBarHelper.updateStyle(this.getSupportActionBar(), this.themeId);
      this.playerType = PodcastPreferences.getPlayerType(this);
      // serviceStarted blocks a second bind while serviceBound is still false.
      if (!this.serviceBound && !this.serviceStarted) {
         this.serviceStarted = true;
         // The bind intent carries the START action and player type 0; BIND_AUTO_CREATE creates
         // the service if it is not running.
         Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.audio.action.START", null, this, AudioService.class);
         intent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.PLAYER_TYPE", 0);
         this.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE);
      }

      IntentFilter filter;
      // Each receiver is created and registered only while its field is null. onStop unregisters
      // it and nulls the field, so a start after a stop registers it again.
      if (this.serviceReceiver == null) {
         filter = new IntentFilter("com.weltelor.dangdutnewpalapaoffline.broadcast.STATE_CHANGED");
         filter.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.NOW_PLAYING_TEXT_CHANGED");
         filter.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.POSITION_CHANGED");
         filter.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.TRACK_CHANGED");
         filter.addAction("com.weltelor.dangdutnewpalapaoffline.broadcast.ERROR");
         filter.addCategory("android.intent.category.DEFAULT");
         this.serviceReceiver = new Audio97282$AudioServiceReceiver(this);
         if (this.serviceReceiver != null) {
            this.registerReceiver(this.serviceReceiver, filter);
         }
      }

      if (this.ringtoneReceiver == null) {
         filter = new IntentFilter("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.RINGTONE_SET");
         filter.addAction("com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.ERROR");
         filter.addCategory("android.intent.category.DEFAULT");
         this.ringtoneReceiver = new Audio97282$SetRingtoneReceiver(this);
         if (this.ringtoneReceiver != null) {
            this.registerReceiver(this.ringtoneReceiver, filter);
         }
      }

      if (this.playlistManagerReceiver == null) {
         filter = new IntentFilter("com.weltelor.dangdutnewpalapaoffline.Audio97282.PlaylistManager.broadcast.PLAYLIST_LOADED");
         filter.addAction("com.weltelor.dangdutnewpalapaoffline.Audio97282.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
         filter.addAction("com.weltelor.dangdutnewpalapaoffline.Audio97282.PlaylistManager.broadcast.PLAYLIST_SAVED");
         filter.addAction("com.weltelor.dangdutnewpalapaoffline.Audio97282.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
         filter.addAction("com.weltelor.dangdutnewpalapaoffline.Audio97282.PlaylistManager.broadcast.ERROR");
         filter.addCategory("android.intent.category.DEFAULT");
         this.playlistManagerReceiver = new Audio97282$PlaylistManagerReceiver(this);
         if (this.playlistManagerReceiver != null) {
            this.registerReceiver(this.playlistManagerReceiver, filter);
         }
      }

      this.updateSeekBar();
   }

   @Override
   protected void onStop() {
      super.onStop();
      // The playlist is saved only when it is an expandable one and the manager is not already
      // saving or expanding.
      if (this.playlistExpandable && !Audio97282_PlaylistManager.isSavingOrExpanding(this)) {
         this.savePlaylist();
      }

      if (this.pendingInfoTask != null) {
         this.pendingInfoTask.cancel(true);
         this.pendingInfoTask = null;
      }

      // Unbinds when the connection is up or a bind was only requested, then clears both flags so
      // the next onStart binds again.
      if (this.serviceBound || this.serviceStarted) {
         this.unbindService(this.serviceConnection);
         this.serviceBound = false;
         this.serviceStarted = false;
      }

      if (this.serviceReceiver != null) {
         this.unregisterReceiver(this.serviceReceiver);
         this.serviceReceiver = null;
      }

      if (this.ringtoneReceiver != null) {
         this.unregisterReceiver(this.ringtoneReceiver);
         this.ringtoneReceiver = null;
      }

      if (this.playlistManagerReceiver != null) {
         this.unregisterReceiver(this.playlistManagerReceiver);
         this.playlistManagerReceiver = null;
      }

      // Nulling trackTitleView makes setTrackTitle look the view up again. It also makes the next
      // updateSeekBar copy the service's now-playing text into the title.
      this.trackTitleView = null;
      this.seekBar = null;
      this.hideRefreshProgress();
      ActivityTracker.onStop(this);
   }

   @Override
   protected void onUserLeaveHint() {
      AudioService audioService = this.audioService;
   }

   /**
    * Asks Audio97282_PlaylistManager to load the stored JSON playlist and passes the maximum age
    * in milliseconds. The playlist-manager receiver registered in onStart listens for the
    * PLAYLIST_LOADED and PLAYLIST_NOT_LOADED actions.
    */
   private void loadPlaylist(long maxAgeMillis) {
      Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.Audio97282.PlaylistManager.action.LOAD", null, this, Audio97282_PlaylistManager.class);
      intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME", "Audio97282_playlist.json");
      intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeMillis);
      this.startService(intent);
   }

   /**
    * Shows this.playlist. The first call creates the PlaylistAdapter and later calls swap its
    * playlist; then the scroll position stored by saveListPosition is restored. On the first load
    * with a service held, track 0 plays if the service is idle, or paused on a different playlist.
    * firstLoad is cleared only once that check runs, so a call made before the service arrives
    * leaves it set.
    */
   void updateList(ListView lv) {
      if (lv != null) {
         if (this.getListAdapter() == null) {
            PlaylistAdapter adapter1 = new PlaylistAdapter(this, this.playlist, R.layout.audio_list_row_audio97282);
            this.setListAdapter(adapter1);
         } else {
            PlaylistAdapter adapter = (PlaylistAdapter)this.getListAdapter();
            if (adapter != null) {
               adapter.setPlaylist(this.playlist);
            }
         }

         SharedPreferences prefs = this.getPreferences(0);
         if (prefs != null) {
            int listIndex = prefs.getInt("listIndex", 0);
            int listTop = prefs.getInt("listTop", 0);
            ListView listView = this.getListView();
            listView.setSelectionFromTop(listIndex, listTop);
         }

         if (this.firstLoad && this.playlist != null && this.audioService != null) {
            boolean isOurs = this.playlist.matches(this.audioService.getPlaylist());
            // Reads as isIdle() || (isPaused() && !isOurs), so a service paused on this same
            // playlist is left paused.
            if (this.audioService.isIdle() || this.audioService.isPaused() && !isOurs) {
               this.playTrack(0);
            }

            this.firstLoad = false;
         }
      }

   }

   /**
    * Fills the dialog strings for an item. A non-empty song title from the metadata goes under the
    * item title after two line separators. The shoutcast section lists online status, current and
    * unique listeners, peak, max and bitrate, one per line; a status of 0 reads as offline.
    * Artist, album and year are always blanked, and the description comes from the item.
    */
   void applyTrackInfo(AudioItem item, AudioResult metadata) {
      // != compares references, so only the exact object AudioResult.empty() returns counts as
      // having no metadata.
      if (metadata != null && metadata != AudioResult.empty()) {
         String lineSeparator = System.getProperty("line.separator");
         if (metadata.getSongTitle().length() > 0) {
            this.trackInfoTitle = item.getTitle() + lineSeparator + lineSeparator + metadata.getSongTitle();
         } else {
            this.trackInfoTitle = item.getTitle();
         }

         this.trackInfoShoutcast = new StringBuilder()
               .append(metadata.getStatus() != 0 ? this.getString(R.string.metadata_status_online) : this.getString(R.string.metadata_status_offline))
               .append(lineSeparator)
               .append(this.getString(R.string.metadata_current_listeners, Integer.valueOf(metadata.getCurrentListeners()), Integer.valueOf(metadata.getUniqueListeners())))
               .append(lineSeparator)
               .append(this.getString(R.string.metadata_peak_listeners, Integer.valueOf(metadata.getPeakListeners())))
               .append(lineSeparator)
               .append(this.getString(R.string.metadata_max_listeners, Integer.valueOf(metadata.getMaxListeners())))
               .append(lineSeparator)
               .append(this.getString(R.string.metadata_bitrate, Integer.valueOf(metadata.getBitrate())))
               .toString();
      } else {
         this.trackInfoTitle = item.getTitle();
         this.trackInfoShoutcast = "";
      }

      this.trackInfoArtist = "";
      this.trackInfoAlbum = "";
      this.trackInfoYear = "";
      this.trackInfoDescription = item.getDescription();
   }

   void showTrackInfo(AudioItem item, AudioResult info) {
      // The pending task and item are cleared before posting, so a save after this point no longer
      // records a pending item; ShowInfoRunnable runs on the handler's thread.
      this.pendingLoadTask = null;
      this.pendingItem = null;
      if (this.handler != null) {
         this.handler.post(new ShowInfoRunnable(this, item, info));
      }

   }

   boolean isCached(String uri) {
      // True only when the cache service is available, the URI is non-empty, and a file exists at
      // the path the service gives for that URI.
      return this.audioCacheService != null && uri != null && uri.length() > 0 && new File(this.audioCacheService.getFilePath(uri)).exists();
   }

   boolean isNewBadHtml(String url) {
      // A null URL never counts as new.
      return url != null && !url.equals(this.lastBadHtml);
   }

   /**
    * Makes index current in the activity's playlist. If the adapter holds an item there and a
    * service is held, the playlist is handed over with resume off and the play action is started
    * with TRACK_INDEX. getListAdapter must be non-null when this runs. If the service is not bound
    * yet, the same play intent is also used to bind; otherwise the seek bar is refreshed.
    */
   void playTrack(int index) {
      if (this.playlist != null) {
         this.playlist.setCurrentIndex(index);
      }

      AudioItem item = (AudioItem)this.getListAdapter().getItem(index);
      if (item != null) {
         if (this.audioService != null) {
            this.audioService.setPlaylist(this.playlist);
            this.audioService.refresh();
            this.audioService.setResume(false);
            Intent launchIntent = new Intent(this.audioService.getPlayAction(), null, this, this.audioService.getClass());
            launchIntent.putExtra("com.weltelor.dangdutnewpalapaoffline.extra.TRACK_INDEX", index);
            this.startService(launchIntent);
            // Dropping the cached title view makes the next updateSeekBar reload the title from
            // the service.
            this.trackTitleView = null;
            if (!this.serviceBound) {
               this.serviceStarted = true;
               this.bindService(launchIntent, this.serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
               this.updateSeekBar();
            }
         }
      }

   }

   // Hands the loaded playlist to the service, keeping the track the service is on.
   void syncServicePlaylist(Playlist loaded) {
      if (this.audioService != null && loaded != null) {
         Playlist current = this.audioService.getPlaylist();
         if (current != null) {
            // prepareCompare is called just before the isEqualTo comparison. When the service's
            // playlist equals this.playlist (in the receiver calls already the loaded one), the
            // index search is skipped and only the player state is copied.
            Playlist.prepareCompare();
            if (!current.isEqualTo(this.playlist)) {
               // A loaded playlist that does not match the service's is not handed to the service
               // at all.
               if (!current.matches(loaded)) {
                  return;
               }

               int serviceTrackIndex = current.getCurrentIndex();
               // The service playlist's index is trusted only when its item there is the service's
               // current item. Otherwise the current item is looked up in the loaded playlist,
               // first as an item and then by URI. For example, with index -1 and a current item
               // whose URI sits at position 5 in the loaded list, 5 becomes current.
               if (serviceTrackIndex == -1 || !AudioItem.isSameItem(current.getItem(serviceTrackIndex), this.audioService.getCurrentItem())) {
                  AudioItem item = this.audioService.getCurrentItem();
                  if (item != null) {
                     serviceTrackIndex = loaded.indexOf(item);
                     if (serviceTrackIndex == -1) {
                        serviceTrackIndex = loaded.indexOfUri(item.getUri());
                     }
                  } else {
                     serviceTrackIndex = -1;
                  }
               }

               // An index that is still -1 or out of range leaves the loaded playlist's own
               // current index in place.
               if (loaded.isValidIndex(serviceTrackIndex)) {
                  loaded.setCurrentIndex(serviceTrackIndex);
               }
            }

            // The service's state is copied onto the loaded playlist before it replaces the
            // service's playlist.
            loaded.setPlayerState(this.audioService.getState());
         }

         this.audioService.setPlaylist(loaded);
         this.audioService.refresh();
      }

   }

   private void setTimeTotal(String text) {
      // The time views are looked up on first use and cached, so a call before the layout contains
      // them does nothing.
      if (this.timeTotalView == null) {
         this.timeTotalView = (TextView)this.findViewById(R.id.time_total);
      }

      if (this.timeTotalView != null) {
         this.timeTotalView.setText(text);
      }

   }

   /**
    * Starts an expansion. A playlist built without tracks, but with this screen's id, source,
    * modes and owner, becomes the manager's current playlist. The intent carries the four track
    * array resource ids, the file name and SAVE_AFTER_EXPANDING. The spinner stays until the
    * receiver sees PLAYLIST_EXPANDED or an ERROR_EXPANDING status. If the builder returns null, a
    * toast is shown and the current playlist is displayed again.
    */
   final void expandPlaylist() {
      Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.Audio97282.PlaylistManager.action.EXPAND", null, this.getApplicationContext(), Audio97282_PlaylistManager.class);
      Playlist playlist = (new PlaylistExpander(this)).setId("Audio97282/playlist_535545_568430_97282").setSource(PlaylistSource.AUTOMATIC).setPlayOrder(this.getPlaylistMode()).setRepeatMode(this.getRepeatMode()).setOwner(this.getClass().getName()).build();
      if (playlist != null) {
         Audio97282_PlaylistManager.setCurrentPlaylist(playlist);
         intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILES_RES_ID", R.array.Audio97282_track_files);
         intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.TITLES_RES_ID", R.array.Audio97282_track_titles);
         intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Audio97282_track_descriptions);
         intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Audio97282_track_types);
         intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME", "Audio97282_playlist.json");
         intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
         this.startService(intent);
         this.showRefreshProgress();
      } else {
         Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
         this.updateList(this.getListView());
      }

   }

   final void setTimeCurrent(String text) {
      if (this.timeCurrentView == null) {
         this.timeCurrentView = (TextView)this.findViewById(R.id.time_current);
      }

      if (this.timeCurrentView != null) {
         this.timeCurrentView.setText(text);
      }

   }

   final void setTrackTitle(String text) {
      // statusText is updated even when no title view is found, so saved state and the receivers'
      // no_track checks see the latest text.
      this.statusText = text;
      if (this.trackTitleView == null) {
         this.trackTitleView = (TextView)this.findViewById(R.id.track_title);
      }

      if (this.trackTitleView != null) {
         this.trackTitleView.setText(text);
      }

   }

   private void showToast(String statusText) {
      // Null or empty text shows no toast.
      if (statusText != null && statusText.length() > 0) {
         if (this.statusToast == null) {
            this.statusToast = Toast.makeText(this, "", 0);
         }

         if (this.statusToast != null) {
            this.statusToast.setText(statusText);
            this.statusToast.show();
         }
      }

   }

   /**
    * Maps the type codes 1, 2 and 4 to their display names for messages; any other code throws
    * IllegalArgumentException.
    */
   private String getTypeName(int ringtoneManagerType) {
      String result = null;
      switch (ringtoneManagerType) {
         case 1:
            result = this.getString(R.string.ringtone);
            break;
         case 2:
            result = this.getString(R.string.notification_sound);
            break;
         case 4:
            result = this.getString(R.string.alarm_sound);
            break;
         default:
            throw new IllegalArgumentException("Invalid type: " + ringtoneManagerType);
      }

      return result;
   }

   /**
    * Applies the mode to the service and the activity's playlist, updates the indicator, and
    * stores the mode name under REPEAT_MODE, where getRepeatMode reads it back. A toast appears
    * only for non-empty text, so the menu paths, which pass null, stay silent.
    */
   private void setRepeatMode(RepeatMode repeatMode, String statusText) {
      if (this.audioService != null) {
         this.audioService.setRepeatMode(repeatMode);
      }

      if (this.playlist != null) {
         this.playlist.setRepeatMode(repeatMode);
      }

      this.updateRepeatIndicator(repeatMode);
      SharedPreferences prefs = this.getSharedPreferences("com.weltelor.dangdutnewpalapaoffline.AudioActivity", Context.MODE_PRIVATE);
      if (prefs != null) {
         SharedPreferences.Editor editor = prefs.edit();
         if (editor != null) {
            editor.putString("REPEAT_MODE", repeatMode.name());
            editor.commit();
         }
      }

      if (statusText != null && statusText.length() > 0) {
         this.showToast(statusText);
      }

   }

   /**
    * Preferences are the source of truth. An unset key yields OFF, and a stored name that is not a
    * RepeatMode constant makes valueOf throw. The playlist, service and OFF fallbacks apply only
    * when no preferences object is returned.
    */
   final RepeatMode getRepeatMode() {
      SharedPreferences prefs = this.getSharedPreferences("com.weltelor.dangdutnewpalapaoffline.AudioActivity", Context.MODE_PRIVATE);
      RepeatMode repeatMode1 = null;
      if (prefs != null) {
         repeatMode1 = RepeatMode.valueOf(prefs.getString("REPEAT_MODE", RepeatMode.OFF.name()));
      }

      if (repeatMode1 == null) {
         if (this.playlist != null) {
            repeatMode1 = this.playlist.getRepeatMode();
         } else if (this.audioService != null) {
            repeatMode1 = this.audioService.getRepeatMode();
         } else {
            repeatMode1 = RepeatMode.OFF;
         }
      }

      return repeatMode1;
   }

   private void updateRepeatIndicator(RepeatMode repeatMode) {
      ImageView repeatIndicator = (ImageView)this.findViewById(R.id.indicator_repeat);
      if (repeatIndicator != null) {
         switch (repeatMode) {
            case OFF:
               repeatIndicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
               break;
            case ONE_TRACK:
               repeatIndicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_one));
               break;
            case ALL_TRACKS:
               repeatIndicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_all));
               break;
            default:
               repeatIndicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_repeat_off));
         }
      }

   }

   /**
    * Same lookup as getRepeatMode, under the PLAYLIST_MODE key, with SEQUENTIAL as the default for
    * an unset key.
    */
   final PlayOrder getPlaylistMode() {
      SharedPreferences prefs = this.getSharedPreferences("com.weltelor.dangdutnewpalapaoffline.AudioActivity", Context.MODE_PRIVATE);
      PlayOrder playlistMode1 = null;
      if (prefs != null) {
         // The stored string must be a PlayOrder constant name; valueOf throws for anything
         // else.
         playlistMode1 = PlayOrder.valueOf(prefs.getString("PLAYLIST_MODE", PlayOrder.SEQUENTIAL.name()));
      }

      if (playlistMode1 == null) {
         if (this.playlist != null) {
            playlistMode1 = this.playlist.getPlayOrder();
         } else if (this.audioService != null) {
            playlistMode1 = this.audioService.getPlayOrder();
         } else {
            playlistMode1 = PlayOrder.SEQUENTIAL;
         }
      }

      return playlistMode1;
   }

   /**
    * Stores the first visible row and its top offset, which updateList passes to
    * setSelectionFromTop. For example, row 12 scrolled 30 px under the top edge stores 12 and -30.
    * A list with no child views stores a top of 0. The playlist's player state and current index
    * are written too when a playlist exists.
    */
   private void saveListPosition() {
      int index = this.getListView().getFirstVisiblePosition();
      View firstChild = this.getListView().getChildAt(0);
      int top = firstChild == null ? 0 : firstChild.getTop();
      SharedPreferences prefs = this.getPreferences(0);
      if (prefs != null) {
         SharedPreferences.Editor editor = prefs.edit();
         if (editor != null) {
            editor.putInt("listIndex", index);
            editor.putInt("listTop", top);
            if (this.playlist != null) {
               editor.putString("playerState", this.playlist.getPlayerState().name());
               editor.putInt("currentTrack", this.playlist.getCurrentIndex());
            }

            editor.commit();
         }
      }

   }

   private void updateShuffleIndicator(PlayOrder playlistMode) {
      ImageView shuffleIndicator = (ImageView)this.findViewById(R.id.indicator_shuffle);
      if (shuffleIndicator != null) {
         switch (playlistMode) {
            case SEQUENTIAL:
               shuffleIndicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
               break;
            case SHUFFLE:
               shuffleIndicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_on));
               break;
            default:
               shuffleIndicator.setImageDrawable(this.getResources().getDrawable(R.drawable.ic_indicator_shuffle_off));
         }
      }

   }

   void updateModeIndicators() {
      this.updateShuffleIndicator(this.getPlaylistMode());
      this.updateRepeatIndicator(this.getRepeatMode());
   }

   /**
    * True only when the service's playlist matches this screen's; false whenever either one is
    * null.
    */
   final boolean isPlayingPlaylist() {
      boolean isPlaying = false;
      if (this.audioService != null && this.playlist != null) {
         Playlist current = this.audioService.getPlaylist();
         isPlaying = this.playlist.matches(current);
      }

      return isPlaying;
   }

   final void savePlaylist() {
      Intent intent = new Intent("com.weltelor.dangdutnewpalapaoffline.Audio97282.PlaylistManager.action.SAVE", null, this, Audio97282_PlaylistManager.class);
      intent.putExtra("com.weltelor.dangdutnewpalapaoffline.PlaylistManager.extra.FILENAME", "Audio97282_playlist.json");
      // The playlist is set as the manager's current one before the SAVE intent is started.
      Audio97282_PlaylistManager.setCurrentPlaylist(this.playlist);
      this.startService(intent);
   }

   /**
    * Turning shuffle on reshuffles the activity's playlist on every call. The service's playlist
    * gets the new order as well. Then the indicator and the PLAYLIST_MODE preference are updated,
    * with a toast only for non-empty text.
    */
   private void setPlaylistMode(PlayOrder playlistMode, String statusText) {
      if (this.playlist != null) {
         this.playlist.setPlayOrder(playlistMode);
         if (playlistMode == PlayOrder.SHUFFLE) {
            this.playlist.shuffle();
         }
      }

      Playlist audioServicePlaylist = this.audioService != null ? this.audioService.getPlaylist() : null;
      if (audioServicePlaylist != null) {
         audioServicePlaylist.setPlayOrder(playlistMode);
         if (playlistMode == PlayOrder.SHUFFLE) {
            // When the service playlist already plays this one's order it is kept; otherwise the
            // service playlist is shuffled by itself.
            boolean isOurPlaylist = this.playlist != null ? audioServicePlaylist.hasSameOrder(this.playlist) : false;
            if (!isOurPlaylist) {
               audioServicePlaylist.shuffle();
            }
         }
      }

      this.updateShuffleIndicator(playlistMode);
      SharedPreferences prefs = this.getSharedPreferences("com.weltelor.dangdutnewpalapaoffline.AudioActivity", Context.MODE_PRIVATE);
      if (prefs != null) {
         SharedPreferences.Editor editor = prefs.edit();
         if (editor != null) {
            editor.putString("PLAYLIST_MODE", playlistMode.name());
            editor.commit();
         }
      }

      if (statusText != null && statusText.length() > 0) {
         this.showToast(statusText);
      }

   }

   private boolean isCellPhone() {
      TelephonyManager telephonyManager = (TelephonyManager)this.getSystemService("phone");
      // A missing TelephonyManager counts as a phone; otherwise any phone type other than 0 does.
      return telephonyManager == null || telephonyManager.getPhoneType() != 0;
   }

   /**
    * Builds a plain-text SEND intent. When the service has a track, its now-playing text is
    * wrapped in listening_to unless it equals no_track, and a web link's URI is appended. When the
    * service has no track, the playlist's current item is described instead. An empty result falls
    * back to listening_to with the action bar title.
    */
   private Intent createShareIntent() {
      boolean isPlayerActive = false;
      String description = "";
      if (this.audioService != null) {
         isPlayerActive = this.audioService.hasTrack();
         if (isPlayerActive) {
            String currentTrackName = this.audioService.getNowPlayingText();
            if (currentTrackName != null && currentTrackName.length() > 0) {
               String noTrack = this.getString(R.string.no_track);
               boolean hasTrackDescription = !currentTrackName.equals(noTrack);
               if (hasTrackDescription) {
                  description = this.getString(R.string.listening_to, currentTrackName);
               }
            }

            AudioItem item = this.audioService.getCurrentItem();
            if (item != null && item.isWebLink()) {
               if (description.length() > 0) {
                  description = description + " ";
               }

               description = description + item.getUri();
            }
         }
      }

      if (!isPlayerActive && this.playlist != null) {
         int selectedIndex = this.playlist.getCurrentIndex();
         if (selectedIndex != -1) {
            AudioItem selectedItem = this.playlist.getCurrentItem();
            description = this.describeItem(selectedItem);
         }
      }

      if (description.length() == 0) {
         description = this.getString(R.string.listening_to, ActionBarHelper.getTitle(this, this.themeId));
      }

      Intent intent = new Intent("android.intent.action.SEND");
      intent.setType("text/plain");
      intent.putExtra("android.intent.extra.TEXT", description);
      return intent;
   }

   private void showRefreshProgress() {
      // With no refresh item yet, the request is remembered in refreshPending; onCreateOptionsMenu
      // replays it once the item exists.
      if (this.refreshItem != null) {
         this.refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
         this.refreshPending = false;
      } else {
         this.refreshPending = true;
      }

   }

   final void hideRefreshProgress() {
      if (this.refreshItem != null) {
         this.refreshItem.setActionView(null);
      }

      // The pending flag is cleared too, so a spinner requested earlier is not shown later.
      this.refreshPending = false;
   }

   void stopTimeBlink() {
      // The runner is stopped only when the current-time view has already been found by
      // setTimeCurrent; before that this call does nothing.
      if (this.refreshRunner != null && this.timeCurrentView != null) {
         this.refreshRunner.stop();
         this.timeCurrentView.setVisibility(View.VISIBLE);
      }

   }

   void startTimeBlink() {
      if (this.refreshRunner != null) {
         this.refreshRunner.start();
      }

   }

   void resetSeekBar() {
      // The seek bar is looked up again if onStop dropped it; then the bar and the time label are
      // zeroed.
      if (this.seekBar == null) {
         this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
      }

      if (this.seekBar != null) {
         this.seekBar.setProgress(0);
      }

      this.setTimeCurrent("0:00");
   }

   /**
    * Looks up the seek bar on every call and enables it only while the service is playing this
    * playlist. With a track loaded, it sets the maximum to the duration and shows the position and
    * total, where a -1 from the service shows 0:00. It also copies the title when trackTitleView
    * was dropped and schedules progressUpdater one second ahead if playing. A new seek listener is
    * attached on each call, and the buttons follow the service's playing state.
    */
   final void updateSeekBar() {
      this.seekBar = (SeekBar)this.findViewById(R.id.seekbar);
      if (this.seekBar != null) {
         boolean isOurPlaylist = this.audioService != null && this.isPlayingPlaylist();
         if (isOurPlaylist) {
            this.seekBar.setEnabled(true);
            boolean isActive = this.audioService.hasTrack();
            if (isActive) {
               int duration = this.audioService.getDuration();
               this.seekBar.setMax(duration);
               if (this.trackTitleView == null) {
                  String title = this.audioService.getNowPlayingText();
                  this.setTrackTitle(title);
               }

               int position = this.audioService.getPosition();
               String display;
               if (position != -1) {
                  this.seekBar.setProgress(position);
                  display = TimeFormat.format(position);
                  this.setTimeCurrent(display);
               } else {
                  this.seekBar.setProgress(0);
                  this.setTimeCurrent("0:00");
               }

               int total = this.audioService.getDuration();
               if (total != -1) {
                  display = TimeFormat.format(total);
                  this.setTimeTotal(display);
               } else {
                  this.setTimeTotal("0:00");
               }

               boolean isPlaying = this.audioService.isPlaying();
               if (isPlaying) {
                  this.seekBar.postDelayed(this.progressUpdater, 1000L);
               }
            } else {
               this.seekBar.setProgress(0);
            }

            this.seekBar.setOnSeekBarChangeListener(new Audio97282SeekListener(this));
            this.updatePlayPauseButtons(this.audioService.isPlaying());
         } else {
            this.seekBar.setEnabled(false);
         }
      }

   }

   /**
    * The pause button shows only while the service is playing this playlist; every other case,
    * including another playlist playing, shows play. The buttons are looked up if they were not
    * cached yet.
    */
   void updatePlayPauseButtons(boolean isPlaying) {
      boolean playlistIsPlaying = isPlaying && this.isPlayingPlaylist();
      if (this.playButton == null) {
         this.playButton = (ImageButton)this.findViewById(R.id.play);
      }

      if (this.playButton != null) {
         if (playlistIsPlaying) {
            this.playButton.setVisibility(View.GONE);
         } else {
            this.playButton.setVisibility(View.VISIBLE);
         }
      }

      if (this.pauseButton == null) {
         this.pauseButton = (ImageButton)this.findViewById(R.id.pause);
      }

      if (this.pauseButton != null) {
         if (playlistIsPlaying) {
            this.pauseButton.setVisibility(View.VISIBLE);
         } else {
            this.pauseButton.setVisibility(View.GONE);
         }
      }

   }
}
