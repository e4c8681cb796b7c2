/*
 * Broadcast receiver that holds an Audio97278 reference in a package-private field; no constructor
 * sets it, so another class must assign it.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * This class receives messages from its AudioCacheService.
 */
public class Audio97278$AudioCacheServiceReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive( Context context, Intent i )
	{
		Audio97278 activity = this.activity;
	}
	
	Audio97278 activity;
}
