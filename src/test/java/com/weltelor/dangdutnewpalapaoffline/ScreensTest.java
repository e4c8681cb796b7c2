/*
 * Runs the same user-level tests once for every screen class in MainActivity.SCREENS, driving each
 * through Robolectric by tapping rows and buttons, picking options and context menu items, and
 * firing seek bar callbacks. Each test starts from a screen set up fresh in open(). Every helper
 * that acts for the user ends with host.run(), so the asserts that follow see what the action
 * caused. The audio state is read through host.audio, which outlives restart() and
 * controller.recreate(), so the tests can check what a torn-down or rotated screen gets back.
 */
package com.weltelor.dangdutnewpalapaoffline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.media.MediaMetadataRetriever;
import android.media.RingtoneManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockListActivity;
import com.android.internal.view.menu.ContextMenuBuilder;
import com.android.internal.view.menu.MenuBuilder;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Jobs 1 to 9 of each playlist screen, driven as a user drives them: taps, keys, menus. */
@RunWith(ParameterizedRobolectricTestRunner.class)
public class ScreensTest
{
	/**
	 * Group ids of the row context menu items; contextMenuItem compares them with getGroupId, so
	 * each must equal the group the screen gives that item.
	 */
	private static final int RINGTONE = 1, NOTIFICATION = 2, ALARM = 3, SHARE = 4, TRACK_INFO = 6;
	
	/**
	 * One parameter set per screen class; the simple name comes first so the name pattern puts it
	 * in each test's label, and the class itself goes to the constructor.
	 */
	@ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
	public static Collection<Object[]> screens()
	{
		List<Object[]> screens = new ArrayList<Object[]>();
		for (Class<?> screen : MainActivity.SCREENS)
		{
			screens.add(new Object[] { screen.getSimpleName(), screen });
		}
		return screens;
	}
	
	/**
	 * array() and folderOf() also derive resource and asset names from this class's simple name.
	 */
	private final Class<? extends SherlockListActivity> screen;
	/**
	 * Created anew in open() and kept across restart() and recreate(), so host.audio can be
	 * checked on the next screen instance.
	 */
	private Host host;
	private ActivityController<? extends SherlockListActivity> controller;
	/**
	 * Must be read again from controller.get() after every recreate or start, because the earlier
	 * instance has been destroyed.
	 */
	private SherlockListActivity activity;
	
	/**
	 * The name argument only feeds the test label made by Parameters(name = "{0}").
	 */
	public ScreensTest(String name, Class<? extends SherlockListActivity> screen)
	{
		this.screen = screen;
	}
	
	@Before
	public void open()
	{
		host = new Host();
		start();
	}
	
	private void start()
	{
		// setup() runs create, start, postCreate, resume and visible, so the list and action bar
		// exist when a test begins.
		controller = Robolectric.buildActivity(screen).setup();
		activity = controller.get();
		host.run();
	}
	
	private void restart()
	{
		// The old screen goes through pause, stop and destroy before a new one is built, so the
		// new one can only rebuild its state from what outlives it, such as shared preferences and
		// host.audio.
		controller.pause().stop().destroy();
		host.run();
		start();
	}
	
	private int array(String suffix)
	{
		// Finds an array resource named after the screen: a class named X with suffix
		// "_track_files" resolves X_track_files, and getIdentifier gives 0 when there is no such
		// array.
		return activity.getResources().getIdentifier(screen.getSimpleName() + suffix, "array", activity.getPackageName());
	}
	
	private ListAdapter rows()
	{
		return activity.getListView().getAdapter();
	}
	
	private void tapRow(int position)
	{
		ListView list = activity.getListView();
		// Builds the row view from the adapter and passes the position as both position and id, as
		// a real tap hands them to the item click listener.
		list.performItemClick(rows().getView(position, null, list), position, position);
		host.run();
	}
	
	private void tap(int id)
	{
		// performClick returns true only when a click listener is set, so this also asserts that
		// the view is wired.
		assertTrue(activity.findViewById(id).performClick());
		host.run();
	}
	
	/** The options menu as the phone builds it for the action bar, through the screen's own callbacks. */
	private Menu options()
	{
		// A real MenuBuilder lets the screen's own callbacks fill it; prepare runs after create,
		// as on a device, so items changed in the prepare step appear as the user would see them.
		MenuBuilder menu = new MenuBuilder(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		return menu;
	}
	
	/**
	 * Returns the menu it built, so a caller can read the same item afterwards.
	 */
	private Menu select(int id)
	{
		Menu menu = options();
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(id));
		return menu;
	}
	
	private void menu(int id)
	{
		select(id);
		host.run();
	}
	
	/** The row's context menu as a long press builds it; null when it offers nothing of the group. */
	private MenuItem contextMenuItem(int group, int position)
	{
		ListView list = activity.getListView();
		ContextMenuBuilder menu = new ContextMenuBuilder(activity);
		// The menu info carries the row view and its position as both position and id, as a long
		// press on that row passes them.
		activity.onCreateContextMenu(menu, list,
			new AdapterView.AdapterContextMenuInfo(rows().getView(position, null, list), position, position));
		// The first item of the group wins, so a group with several items yields only its first.
		for (int i = 0; i < menu.size(); i++)
		{
			if (menu.getItem(i).getGroupId() == group)
			{
				return menu.getItem(i);
			}
		}
		return null;
	}
	
	private void contextItem(int group, int position)
	{
		activity.onContextItemSelected(contextMenuItem(group, position));
		host.run();
	}
	
	private String text(int id)
	{
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
	
	/**
	 * Collects the text of every TextView under the view, depth first in child order; other leaf
	 * views add nothing.
	 */
	private static List<String> texts(View view)
	{
		List<String> texts = new ArrayList<String>();
		if (view instanceof TextView)
		{
			texts.add(((TextView) view).getText().toString());
		}
		else if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
	
	private int indicator(int id)
	{
		// The shadow records the resource id the drawable came from, so asserts can compare
		// against R.drawable ids.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
	
	private void idle(long ms)
	{
		// Moves the paused main looper clock forward by ms, running every delayed message that
		// falls due in that time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		host.run();
	}
	
	private int currentIndex()
	{
		// indexOf gives -1 when the current item is not in the playlist.
		return host.audio.getPlaylist().indexOf(host.audio.getCurrentItem());
	}
	
	@Test
	public void showsItsPlaylistAndKeepsItAcrossRotation()
	{
		int files = array("_track_files");
		// The exact row count is checked against the file array only when the playlist is not
		// expandable.
		boolean expandable = Playlist.isExpandable(activity, array("_track_types"), files);
		int count = rows().getCount();
		if (!expandable)
		{
			assertEquals(activity.getResources().getStringArray(files).length, count);
		}
		// Row 1 is used below, so at least two rows are needed.
		assertTrue(count > 1);
		AudioItem item = (AudioItem) rows().getItem(1);
		List<String> row = texts(rows().getView(1, null, activity.getListView()));
		assertTrue(row.contains(item.getTitle()));
		assertTrue(row.contains(item.getDescription()));
		assertEquals(activity.getTitle().toString(), activity.getSupportActionBar().getTitle().toString());
		
		// Playing row 1 before the recreate checks that the now-playing title and pause button
		// come back on the new screen.
		tapRow(1);
		controller.recreate();
		activity = controller.get();
		host.run();
		assertEquals(count, rows().getCount());
		assertEquals(item.getTitle(), ((AudioItem) rows().getItem(1)).getTitle());
		assertEquals(item.getTitle(), text(R.id.track_title));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pause).getVisibility());
		
		// A fresh start leaves the track of this playlist playing.
		restart();
		assertEquals(1, currentIndex());
	}
	
	@Test
	public void playsPausesStopsAndSkipsThroughAudioService()
	{
		// A screen stopped before the service connects lets its binding go.
		int bound = shadowOf(activity.getApplication()).getBoundServiceConnections().size();
		// A second screen built only through create, start and stop; if it kept its binding, the
		// count of bound connections would be one higher.
		Robolectric.buildActivity(screen).create().start().stop();
		assertEquals(bound, shadowOf(activity.getApplication()).getBoundServiceConnections().size());
		
		tapRow(1);
		assertTrue(host.audio.isPlaying());
		assertEquals(1, currentIndex());
		assertEquals(((AudioItem) rows().getItem(1)).getTitle(), text(R.id.track_title));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.pause).getVisibility());
		assertNotEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
		
		tap(R.id.pause);
		assertTrue(host.audio.isPaused());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.play).getVisibility());
		tap(R.id.play);
		assertTrue(host.audio.isPlaying());
		tap(R.id.next);
		// The modulo keeps the expected index valid for a two-row list, where next from index 1
		// must land on 2 % 2 = 0.
		assertEquals(2 % rows().getCount(), currentIndex());
		tap(R.id.prev);
		assertEquals(1, currentIndex());
		
		// Idling 500 ms past Host.TRACK_MS lets the track at index 1 run out, so playback must
		// move on to the next index under the same wrap rule.
		idle(Host.TRACK_MS + 500);
		assertEquals(2 % rows().getCount(), currentIndex());
		menu(R.id.stop);
		assertTrue(host.audio.isStopped());
	}
	
	@Test
	public void seekBarAndTimesFollowThePositionAndSeek()
	{
		tapRow(0);
		// After 2100 ms the progress is at least 1500 and the label reads 0:02, the whole seconds
		// of 2100 ms.
		idle(2100);
		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
		assertTrue(seekBar.getProgress() >= 1500);
		assertEquals(TimeFormat.format(Host.TRACK_MS), text(R.id.time_total));
		assertEquals("0:02", text(R.id.time_current));
		
		// Replays a drag: start tracking, a from-user change to 4000, then stop tracking, so the
		// seek goes through the listener a finger would use.
		SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(seekBar);
		listener.onProgressChanged(seekBar, 4000, true);
		listener.onStopTrackingTouch(seekBar);
		host.run();
		// Checked as at least 4000 because playback keeps moving after the seek.
		assertTrue(host.audio.getPosition() >= 4000);
		
		tap(R.id.pause);
		View current = activity.findViewById(R.id.time_current);
		boolean blinked = false;
		// A paused time label must blink; up to four 500 ms steps, two seconds in all, give it
		// time to be hidden at least once.
		for (int i = 0; i < 4 && !blinked; i++)
		{
			idle(500);
			blinked = current.getVisibility() != View.VISIBLE;
		}
		assertTrue(blinked);
	}
	
	@Test
	public void shuffleAndRepeatSwitchAndAreKept()
	{
		tapRow(0);
		tap(R.id.indicator_shuffle_box);
		assertEquals(activity.getString(R.string.audio_shuffle_is_on), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_indicator_shuffle_on, indicator(R.id.indicator_shuffle));
		assertEquals(PlayOrder.SHUFFLE, host.audio.getPlayOrder());
		
		tap(R.id.indicator_repeat_box);
		assertEquals(activity.getString(R.string.repeating_current_song), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.ic_indicator_repeat_one, indicator(R.id.indicator_repeat));
		assertEquals(RepeatMode.ONE_TRACK, host.audio.getRepeatMode());
		
		menu(R.id.repeat_mode_all);
		assertEquals(RepeatMode.ALL_TRACKS, host.audio.getRepeatMode());
		menu(R.id.shuffle_mode_off);
		assertEquals(PlayOrder.SEQUENTIAL, host.audio.getPlayOrder());
		
		// The file is named after AudioActivity whatever the screen, so the repeat mode is read
		// from one shared file, and restart() must then show the kept values in both indicators.
		SharedPreferences prefs = activity.getSharedPreferences("com.weltelor.dangdutnewpalapaoffline.AudioActivity", 0);
		assertEquals("ALL_TRACKS", prefs.getString("REPEAT_MODE", null));
		restart();
		assertEquals(R.drawable.ic_indicator_repeat_all, indicator(R.id.indicator_repeat));
		assertEquals(R.drawable.ic_indicator_shuffle_off, indicator(R.id.indicator_shuffle));
	}
	
	@Test
	public void trackInfoShowsTheTagsOrTellsItCannot() throws Exception
	{
		AudioItem item = (AudioItem) rows().getItem(0);
		// Maps each asset descriptor to a key of "asset@" plus its start offset, so metadata can
		// be registered for this one track before the screen opens it.
		DataSource.setFileDescriptorTransform((fd, offset) -> "asset@" + offset);
		// Opens the track from its asset folder only to learn its start offset in the package.
		AssetFileDescriptor asset = activity.getAssets().openFd(folderOf(item) + item.getUri());
		long offset = asset.getStartOffset();
		asset.close();
		ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource("asset@" + offset),
			MediaMetadataRetriever.METADATA_KEY_ARTIST, "Artist of " + item.getTitle());
		// Runs async tasks inline, so the info dialog is filled by the time contextItem returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		contextItem(TRACK_INFO, 0);
		// The info dialog is the latest one shown; its title view must hold the item title and its
		// artist view the registered tag.
		Dialog info = ShadowDialog.getLatestDialog();
		assertTrue(info.isShowing());
		assertEquals(item.getTitle(), ((TextView) info.findViewById(R.id.title_text)).getText().toString());
		assertEquals("Artist of " + item.getTitle(), ((TextView) info.findViewById(R.id.artist_text)).getText().toString());
		info.dismiss();
		
		// As Android does when it restores the loading dialog in a screen recreated without its item.
		controller.recreate();
		activity = controller.get();
		activity.showDialog(3);
		host.run();
		assertEquals(activity.getString(R.string.unable_to_get_track_info), ShadowToast.getTextOfLatestToast());
		
		// Rotated while the info still loads: Android restores the loading dialog before an
		// expandable playlist is back.
		ShadowPausedAsyncTask.overrideExecutor(task -> { });
		// The no-op executor drops the load, so the recreate below happens while it is still
		// pending.
		contextItem(TRACK_INFO, 0);
		controller.recreate();
		activity = controller.get();
		activity.showDialog(3);
		host.run();
		// The check is that the playlist rows are back intact after the dialog is restored.
		assertEquals(item.getTitle(), ((AudioItem) rows().getItem(0)).getTitle());
	}
	
	private String folderOf(AudioItem item)
	{
		String name = screen.getSimpleName();
		// A screen named Audio97278 gives Audio97278/playlist_535545_568430_97278/, the same
		// folder SetRingtoneServiceTest uses; names shorter than five characters would make
		// substring throw.
		return name + "/playlist_535545_568430_" + name.substring(5) + "/";
	}
	
	@Test
	public void setsRingtoneNotificationAndAlarmWithTheirGuards()
	{
		ShadowTelephonyManager phone = shadowOf((TelephonyManager) activity.getSystemService(Activity.TELEPHONY_SERVICE));
		contextItem(RINGTONE, 0);
		contextItem(NOTIFICATION, 1);
		contextItem(ALARM, 0);
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE));
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_NOTIFICATION));
		assertNotNull(RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_ALARM));
		
		// With storage removed, the alarm item must refuse with a toast that names the sound type;
		// the state is set back to mounted so the radio case below is only about the phone type.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		contextItem(ALARM, 0);
		assertEquals(activity.getString(R.string.unable_to_set_no_external_storage, activity.getString(R.string.alarm_sound)),
			ShadowToast.getTextOfLatestToast());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		
		// Without a phone radio a screen either offers no ringtone item or refuses it with a toast.
		phone.setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		MenuItem ringtone = contextMenuItem(RINGTONE, 0);
		if (ringtone != null)
		{
			activity.onContextItemSelected(ringtone);
			assertEquals(activity.getString(R.string.unable_to_set_ringtone_on_wifi), ShadowToast.getTextOfLatestToast());
		}
	}
	
	@Test
	public void sharesWhatIsPlaying()
	{
		// Sharing from a row's context menu needs no track playing; the options share below runs
		// after row 0 starts and must carry its title.
		contextItem(SHARE, 0);
		Intent share = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("text/plain", share.getType());
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).length() > 0);
		
		tapRow(0);
		menu(R.id.share);
		share = shadowOf(activity).getNextStartedActivity();
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(((AudioItem) rows().getItem(0)).getTitle()));
	}
	
	@Test
	public void refreshExpandsAnExpandablePlaylistAgain()
	{
		boolean expandable = Playlist.isExpandable(activity, array("_track_types"), array("_track_files"));
		SharedPreferences status = activity.getSharedPreferences(
			"com.weltelor.dangdutnewpalapaoffline." + screen.getSimpleName() + ".PlaylistManager", 0);
		// A non-expandable playlist offers no refresh item and never writes a status, so the rest
		// of the test applies only to expandable ones.
		if (!expandable)
		{
			assertNull(options().findItem(R.id.refresh));
			assertNull(status.getString("STATUS", null));
			return;
		}
		int count = rows().getCount();
		MenuItem refresh = select(R.id.refresh).findItem(R.id.refresh);
		// The action view is set while the refresh runs and must be cleared once host.run() lets
		// it finish.
		assertNotNull(refresh.getActionView());
		host.run();
		assertNull(refresh.getActionView());
		assertEquals(count, rows().getCount());
		// The status lives in a preferences file named after the screen, and SAVED there means the
		// expanded list was stored again.
		assertEquals("SAVED", status.getString("STATUS", null));
	}
	
	@Test
	public void gotoCurrentTrackStopAndAbout()
	{
		tapRow(0);
		menu(R.id.goto_current_track);
		assertEquals(activity.getString(R.string.no_current_track), ShadowToast.getTextOfLatestToast());
		menu(R.id.stop);
		assertTrue(host.audio.isStopped());
		// The about dialog is taken as the latest dialog and must contain the version view.
		menu(R.id.about);
		Dialog about = ShadowDialog.getLatestDialog();
		assertTrue(about.isShowing());
		assertNotNull(about.findViewById(R.id.app_version));
	}
}
