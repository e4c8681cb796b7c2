/*
 * Checks MainActivity's launcher list against SCREENS: the text of each row must equal the label
 * the package manager resolves for that screen's activity, and tapping the row must start exactly
 * that class. Each opened screen is then set up with a fresh Host, whose run delivers the services
 * the screen started, and its rows are printed. Pressing home must lead back to MainActivity.
 */
package com.weltelor.dangdutnewpalapaoffline;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 0, the start, as a phone runs it; it also prints what each screen shows, so that
 * `mvn -q test -Dtest=LauncherTest` is the README's way to look at the app.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest
{
	@Test
	public void listsTheScreensByTitleAndOpensTheOneTapped()
	{
		MainActivity launcher = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = launcher.getListView();
		assertEquals(MainActivity.SCREENS.length, list.getAdapter().getCount());
		for (int i = 0; i < MainActivity.SCREENS.length; i++)
		{
			String title = (String) list.getAdapter().getItem(i);
			// The expected title is the label of the resolved activity, so a change to that label
			// without a change to the row text fails here.
			assertEquals(launcher.getPackageManager().resolveActivity(new Intent(launcher, MainActivity.SCREENS[i]), 0)
				.activityInfo.loadLabel(launcher.getPackageManager()).toString(), title);
			System.out.println("launcher: " + title);
			
			list.performItemClick(null, i, i);
			Intent opened = shadowOf(launcher).getNextStartedActivity();
			assertEquals(MainActivity.SCREENS[i].getName(), opened.getComponent().getClassName());
			
			// A new Host for each screen gives it its own AudioService and service map, so screens
			// do not share started services.
			Host host = new Host();
			SherlockListActivity screen = Robolectric.buildActivity(MainActivity.SCREENS[i].asSubclass(SherlockListActivity.class), opened)
				.setup().get();
			host.run();
			System.out.println("  screen: " + screen.getSupportActionBar().getTitle());
			for (int row = 0; row < screen.getListAdapter().getCount(); row++)
			{
				AudioItem item = (AudioItem) screen.getListAdapter().getItem(row);
				System.out.println("    " + item.getTitle() + " - " + item.getDescription());
			}
			
			shadowOf(screen).clickMenuItem(android.R.id.home);
			assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
