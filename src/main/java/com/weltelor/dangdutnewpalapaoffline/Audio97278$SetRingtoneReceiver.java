/*
 * Broadcast receiver registered by Audio97278 in onStart for the ringtone service's RINGTONE_SET
 * and ERROR actions. It distinguishes the two actions, takes no step on either, and keeps the
 * activity passed to it.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio97278$SetRingtoneReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive( Context context, Intent i )
	{
		String action = i.getAction();
		
		if ( "com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.RINGTONE_SET".equals( action ) )
		{
		}
		else if ( "com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.ERROR".equals( action ) )
		{
		}
	}
	
	final Audio97278 activity;
	
	public Audio97278$SetRingtoneReceiver( Audio97278 activity )
	{
		this.activity = activity;
	}
}
