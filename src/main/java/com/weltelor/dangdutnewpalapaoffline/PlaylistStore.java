/*
 * Saves a playlist as one JSON object in a private app file and rebuilds it from that file. toJson
 * and fromJson mirror each other: the save time, the strings (null kept as JSON null), the enums
 * by name, the order array, the current index and a tracks array. A field added to one must be
 * added to the other. load and save each pass start, do their work and end in finish, which sets
 * the final state unless a cancel came first.
 */
package com.weltelor.dangdutnewpalapaoffline;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes a playlist as a JSON file in the app's files, with the time it was saved. A
 * playlist manager runs it on its worker thread and may set state to CANCELLED from the main
 * thread; a cancelled or unparsable load returns normally, and then isCancelled or isFailed tells.
 */
public class PlaylistStore
{
	/**
	 * Volatile so that a CANCELLED written on the main thread is seen by the worker's read loop.
	 * start and finish never replace CANCELLED, so once it is set it stays.
	 */
	public volatile TaskState state = TaskState.PENDING;
	
	/**
	 * After a load: when the stored playlist was saved, in milliseconds since the epoch.
	 */
	public long timestamp;
	
	private Playlist playlist;
	
	
	public PlaylistStore()
	{
	}
	
	
	public PlaylistStore( Playlist playlist )
	{
		this.playlist = playlist;
	}
	
	
	/**
	 * FileNotFoundException when there is no such file.
	 */
	public void load( Context context, String filename ) throws IOException
	{
		if ( !start() )
		{
			return;
		}
		
		// A missing file throws here after start has set RUNNING, so the state stays RUNNING and
		// only the exception tells the caller.
		InputStream in = context.openFileInput( filename );
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		
		try
		{
			byte[] buffer = new byte[8192];
			int count;
			
			// Cancellation is checked after each read of up to 8192 bytes, so a cancel stops a
			// large read early.
			while ( ( count = in.read( buffer ) ) != -1 && state != TaskState.CANCELLED )
			{
				bytes.write( buffer, 0, count );
			}
		}
		finally
		{
			in.close();
		}
		
		// Bytes from a cancelled read are dropped unparsed, and toPlaylist then returns null.
		if ( state == TaskState.CANCELLED )
		{
			return;
		}
		
		try
		{
			JSONObject json = new JSONObject( bytes.toString( "UTF-8" ) );
			// This is read before fromJson, so a file that fails later in parsing still updates
			// timestamp while the state becomes FAILED.
			timestamp = json.getLong( "timestamp" );
			playlist = fromJson( json );
			// A cancel that came during parsing wins: the state stays CANCELLED and toPlaylist
			// hides the parsed playlist.
			finish( TaskState.FINISHED );
		}
		catch ( JSONException e )
		{
			e.printStackTrace();
			
			finish( TaskState.FAILED );
		}
		catch ( IllegalArgumentException e )
		{
			// An unknown enum name in the file.
			e.printStackTrace();
			
			finish( TaskState.FAILED );
		}
	}
	
	
	/**
	 * The loaded playlist; null unless a load finished.
	 */
	public Playlist toPlaylist( Context context )
	{
		return ( state == TaskState.FINISHED ) ? playlist : null;
	}
	
	
	/**
	 * Writes the playlist given to the constructor, stamped with the current time.
	 */
	public void save( Context context, String filename ) throws IOException
	{
		if ( !start() )
		{
			return;
		}
		
		byte[] bytes;
		
		try
		{
			bytes = toJson( playlist, System.currentTimeMillis() ).toString().getBytes( "UTF-8" );
		}
		catch ( JSONException e )
		{
			finish( TaskState.FAILED );
			// Unlike load, which returns normally on bad JSON, save reports it both as FAILED and
			// as an IOException.
			throw new IOException( e.toString() );
		}
		
		// MODE_PRIVATE replaces any earlier content, and no cancel is checked from here on, so a
		// cancel cannot stop the write.
		OutputStream out = context.openFileOutput( filename, Context.MODE_PRIVATE );
		
		try
		{
			out.write( bytes );
		}
		finally
		{
			out.close();
		}
		
		// After a cancel during the write, the file is still written but the state stays
		// CANCELLED.
		finish( TaskState.FINISHED );
	}
	
	
	public boolean isPending()
	{
		return state == TaskState.PENDING;
	}
	
	
	public boolean isRunning()
	{
		return state == TaskState.RUNNING;
	}
	
	
	public boolean isCancelled()
	{
		return state == TaskState.CANCELLED;
	}
	
	
	public boolean isFailed()
	{
		return state == TaskState.FAILED;
	}
	
	
	/**
	 * Moves PENDING to RUNNING; false when the job was cancelled before it started.
	 */
	private synchronized boolean start()
	{
		// Any other state becomes RUNNING, including FINISHED or FAILED from an earlier run, so
		// one store can be run again.
		if ( state == TaskState.CANCELLED )
		{
			return false;
		}
		
		state = TaskState.RUNNING;
		return true;
	}
	
	
	/**
	 * A cancellation that arrived meanwhile is kept.
	 */
	private synchronized void finish( TaskState end )
	{
		if ( state != TaskState.CANCELLED )
		{
			state = end;
		}
	}
	
	
	private static String optString( JSONObject object, String key ) throws JSONException
	{
		// org.json's isNull is true both for an absent key and for JSON null, so an optional
		// string missing from the file loads as null.
		return object.isNull( key ) ? null : object.getString( key );
	}
	
	
	private static Playlist fromJson( JSONObject json ) throws JSONException
	{
		// Required: tracks, each track's uri and type, position, the four enum names, order and
		// currentIndex. A missing one throws JSONException.
		JSONArray tracks = json.getJSONArray( "tracks" );
		List<AudioItem> items = new ArrayList<AudioItem>();
		
		for ( int i = 0; i < tracks.length(); i++ )
		{
			JSONObject track = tracks.getJSONObject( i );
			
			items.add( new AudioItem( track.getString( "uri" ), optString( track, "title" )
				, optString( track, "description" )
				, AudioItem.TrackType.valueOf( track.getString( "type" ) ) ) );
		}
		
		Playlist loaded = new Playlist( optString( json, "id" ), optString( json, "name" ), items );
		loaded.description = optString( json, "description" );
		loaded.category = optString( json, "category" );
		loaded.genre = optString( json, "genre" );
		loaded.coverImage = optString( json, "coverImage" );
		loaded.dateCreated = optString( json, "dateCreated" );
		loaded.tags = optString( json, "tags" );
		loaded.options = optString( json, "options" );
		loaded.extras = optString( json, "extras" );
		loaded.owner = optString( json, "owner" );
		loaded.position = json.getInt( "position" );
		loaded.source = PlaylistSource.valueOf( json.getString( "source" ) );
		loaded.repeatMode = RepeatMode.valueOf( json.getString( "repeatMode" ) );
		loaded.playOrder = PlayOrder.valueOf( json.getString( "playOrder" ) );
		loaded.playerState = PlayerState.valueOf( json.getString( "playerState" ) );
		
		JSONArray order = json.getJSONArray( "order" );
		
		// The count comes from the order array the new playlist already has, not from the stored
		// one. A shorter stored array throws JSONException, and extra stored entries are ignored.
		for ( int i = 0; i < loaded.order.length; i++ )
		{
			loaded.order[i] = order.getInt( i );
		}
		
		int index = json.getInt( "currentIndex" );
		// An index that isValidIndex rejects becomes -1 instead of failing the load.
		loaded.currentIndex = loaded.isValidIndex( index ) ? index : -1;
		
		return loaded;
	}
	
	
	private static JSONObject toJson( Playlist playlist, long timestamp ) throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put( "timestamp", timestamp );
		json.put( "id", orNull( playlist.id ) );
		json.put( "name", orNull( playlist.name ) );
		json.put( "description", orNull( playlist.description ) );
		json.put( "category", orNull( playlist.category ) );
		json.put( "genre", orNull( playlist.genre ) );
		json.put( "coverImage", orNull( playlist.coverImage ) );
		json.put( "dateCreated", orNull( playlist.dateCreated ) );
		json.put( "tags", orNull( playlist.tags ) );
		json.put( "options", orNull( playlist.options ) );
		json.put( "extras", orNull( playlist.extras ) );
		json.put( "owner", orNull( playlist.owner ) );
		json.put( "position", playlist.position );
		json.put( "source", playlist.source.name() );
		json.put( "repeatMode", playlist.repeatMode.name() );
		json.put( "playOrder", playlist.playOrder.name() );
		json.put( "playerState", playlist.playerState.name() );
		json.put( "currentIndex", playlist.currentIndex );
		
		JSONArray order = new JSONArray();
		
		for ( int index : playlist.order )
		{
			order.put( index );
		}
		
		json.put( "order", order );
		
		JSONArray tracks = new JSONArray();
		
		for ( AudioItem item : playlist.items )
		{
			JSONObject track = new JSONObject();
			track.put( "uri", item.getUri() );
			track.put( "title", orNull( item.getTitle() ) );
			track.put( "description", orNull( item.getDescription() ) );
			track.put( "type", item.getTrackType().name() );
			tracks.put( track );
		}
		
		json.put( "tracks", tracks );
		return json;
	}
	
	
	private static Object orNull( String value )
	{
		// Putting a null value into a JSONObject removes the key. JSONObject.NULL keeps the key
		// written, and optString reads it back as null.
		return ( value != null ) ? value : JSONObject.NULL;
	}
}
