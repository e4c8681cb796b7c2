package com.weltelor.dangdutnewpalapaoffline;

import android.app.IntentService;
import android.content.ContentValues;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Sets a playlist's track as the ringtone, the notification sound or the alarm sound: the track is
 * copied out of the assets to that sound's folder on external storage, registered with the media
 * store and set through RingtoneManager. Broadcasts RINGTONE_SET, or ERROR when that fails.
 */
public class SetRingtoneService extends IntentService
{
	private static final String EXTRA_AUDIO_ITEM = "com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.AUDIO_ITEM";
	private static final String EXTRA_AUDIO_FOLDER = "com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.AUDIO_FOLDER";
	private static final String EXTRA_RINGTONE_TYPE = "com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.RINGTONE_TYPE";
	
	private static final String BROADCAST_RINGTONE_SET = "com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.RINGTONE_SET";
	private static final String BROADCAST_ERROR = "com.weltelor.dangdutnewpalapaoffline.SetRingtoneService.ERROR";
	
	
	public SetRingtoneService()
	{
		super( "SetRingtoneService" );
	}
	
	@Override
	protected void onHandleIntent( Intent intent )
	{
		AudioItem item = intent.getParcelableExtra( EXTRA_AUDIO_ITEM );
		String folder = intent.getStringExtra( EXTRA_AUDIO_FOLDER );
		int type = intent.getIntExtra( EXTRA_RINGTONE_TYPE, 0 );
		
		String directory;
		switch ( type )
		{
		case RingtoneManager.TYPE_RINGTONE:
			directory = Environment.DIRECTORY_RINGTONES;
			break;
		case RingtoneManager.TYPE_NOTIFICATION:
			directory = Environment.DIRECTORY_NOTIFICATIONS;
			break;
		case RingtoneManager.TYPE_ALARM:
			directory = Environment.DIRECTORY_ALARMS;
			break;
		default:
			directory = null;
			break;
		}
		
		Uri uri = null;
		if ( item != null && folder != null && directory != null )
		{
			try
			{
				File file = this.copyAsset( folder + "/" + item.getUri()
					, Environment.getExternalStoragePublicDirectory( directory ) );
				uri = this.register( file, item, type );
			}
			catch ( IOException e )
			{
				// uri stays null: ERROR is broadcast.
			}
		}
		
		if ( uri != null )
		{
			RingtoneManager.setActualDefaultRingtoneUri( this, type, uri );
		}
		
		Intent result = new Intent( ( uri != null ) ? BROADCAST_RINGTONE_SET : BROADCAST_ERROR );
		result.addCategory( Intent.CATEGORY_DEFAULT );
		this.sendBroadcast( result );
	}
	
	private File copyAsset( String assetPath, File directory ) throws IOException
	{
		directory.mkdirs();
		File file = new File( directory, new File( assetPath ).getName() );
		
		InputStream in = getAssets().open( assetPath );
		try
		{
			OutputStream out = new FileOutputStream( file );
			try
			{
				byte[] buffer = new byte[8192];
				int count;
				while ( ( count = in.read( buffer ) ) != -1 )
				{
					out.write( buffer, 0, count );
				}
			}
			finally
			{
				out.close();
			}
		}
		finally
		{
			in.close();
		}
		
		return file;
	}
	
	/**
	 * Adds the file to the media store as a sound of the given type; an entry left for the same
	 * file by an earlier call is replaced.
	 */
	private Uri register( File file, AudioItem item, int type )
	{
		String path = file.getAbsolutePath();
		Uri contentUri = MediaStore.Audio.Media.getContentUriForPath( path );
		
		ContentValues values = new ContentValues();
		values.put( MediaStore.MediaColumns.DATA, path );
		values.put( MediaStore.MediaColumns.TITLE, item.getTitle() );
		values.put( MediaStore.Audio.Media.IS_RINGTONE, type == RingtoneManager.TYPE_RINGTONE );
		values.put( MediaStore.Audio.Media.IS_NOTIFICATION, type == RingtoneManager.TYPE_NOTIFICATION );
		values.put( MediaStore.Audio.Media.IS_ALARM, type == RingtoneManager.TYPE_ALARM );
		values.put( MediaStore.Audio.Media.IS_MUSIC, false );
		
		getContentResolver().delete( contentUri, MediaStore.MediaColumns.DATA + "=?", new String[] { path } );
		return getContentResolver().insert( contentUri, values );
	}
}
