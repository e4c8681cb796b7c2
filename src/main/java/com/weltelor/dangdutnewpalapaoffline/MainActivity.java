/*
 * Builds one row title per entry of SCREENS from that activity's manifest label, then starts the
 * activity whose row is tapped. Titles are filled in SCREENS order, so a row's position is also
 * its index in SCREENS.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.app.ListActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The start: lists the playlist screens by their titles and opens the one tapped.
 */
public class MainActivity extends ListActivity
{
	/**
	 * Adding or reordering entries here changes both the rows shown and the activity each row
	 * opens.
	 */
	static final Class<?>[] SCREENS = {
		Audio97278.class,
		Audio97279.class,
		Audio97280.class,
		Audio97281.class,
		Audio97282.class,
		Audio97283.class,
		Audio97284.class,
		Audio97285.class,
		Audio97286.class,
		Audio97287.class,
		Audio97288.class,
		Audio97289.class,
		Audio97290.class,
		Audio97291.class,
		Audio97292.class,
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		String[] titles = new String[SCREENS.length];
		for (int i = 0; i < SCREENS.length; i++)
		{
			try
			{
				titles[i] = getPackageManager().getActivityInfo(new ComponentName(this, SCREENS[i]), 0)
					.loadLabel(getPackageManager()).toString();
			}
			catch (PackageManager.NameNotFoundException e)
			{
				// An activity the package manager cannot find still gets a row, titled by its
				// class's simple name.
				titles[i] = SCREENS[i].getSimpleName();
			}
		}
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
	}
	
	@Override
	protected void onListItemClick(ListView list, View view, int position, long id)
	{
		startActivity(new Intent(this, SCREENS[position]));
	}
}
