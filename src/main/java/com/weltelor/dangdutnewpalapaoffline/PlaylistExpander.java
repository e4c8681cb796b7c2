package com.weltelor.dangdutnewpalapaoffline;

import android.content.Context;
import android.content.res.Resources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds a playlist from a screen's four parallel resource arrays (files, titles, descriptions,
 * track types). build() expands every "playlist" entry: the asset playlist file it names, under
 * the playlist's folder, lists tracks one location a line, each optionally after an
 * "#EXTINF:<seconds>,<title>" line; those tracks replace the entry. A playlist manager runs
 * build() on its worker thread and may cancel it from the main thread.
 */
public class PlaylistExpander
{
	private final Context context;
	private volatile TaskState state = TaskState.PENDING;
	
	private String id;
	private String name;
	private String description;
	private String category;
	private String genre;
	private String coverImage;
	private String dateCreated;
	private String tags;
	private String options;
	private String extras;
	private String owner;
	private int position;
	private int currentIndex = -1;
	private PlaylistSource source = PlaylistSource.AUTOMATIC;
	private PlayOrder playOrder = PlayOrder.SEQUENTIAL;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private final List<AudioItem> entries = new ArrayList<AudioItem>();
	
	
	public PlaylistExpander( Context context )
	{
		this.context = context;
	}
	
	
	public PlaylistExpander( Context context, String id, String name )
	{
		this.context = context;
		this.id = id;
		this.name = name;
	}
	
	
	public PlaylistExpander setId( String id )
	{
		this.id = id;
		return this;
	}
	
	
	public PlaylistExpander setOwner( String owner )
	{
		this.owner = owner;
		return this;
	}
	
	
	public PlaylistExpander setSource( PlaylistSource source )
	{
		this.source = source;
		return this;
	}
	
	
	public PlaylistExpander setPlayOrder( PlayOrder playOrder )
	{
		this.playOrder = playOrder;
		return this;
	}
	
	
	public PlaylistExpander setRepeatMode( RepeatMode repeatMode )
	{
		this.repeatMode = repeatMode;
		return this;
	}
	
	
	public PlaylistExpander setDescription( String description )
	{
		this.description = description;
		return this;
	}
	
	
	public PlaylistExpander setCategory( String category )
	{
		this.category = category;
		return this;
	}
	
	
	public PlaylistExpander setGenre( String genre )
	{
		this.genre = genre;
		return this;
	}
	
	
	public PlaylistExpander setCoverImage( String coverImage )
	{
		this.coverImage = coverImage;
		return this;
	}
	
	
	public PlaylistExpander setDateCreated( String dateCreated )
	{
		this.dateCreated = dateCreated;
		return this;
	}
	
	
	public PlaylistExpander setTags( String tags )
	{
		this.tags = tags;
		return this;
	}
	
	
	public PlaylistExpander setOptions( String options )
	{
		this.options = options;
		return this;
	}
	
	
	public PlaylistExpander setExtras( String extras )
	{
		this.extras = extras;
		return this;
	}
	
	
	public PlaylistExpander setCurrentIndex( int currentIndex )
	{
		this.currentIndex = currentIndex;
		return this;
	}
	
	
	public PlaylistExpander setPosition( int position )
	{
		this.position = position;
		return this;
	}
	
	
	/**
	 * Replaces the tracks by these, e.g. those of an existing playlist.
	 */
	public PlaylistExpander setTracks( List<AudioItem> tracks )
	{
		entries.clear();
		entries.addAll( tracks );
		return this;
	}
	
	
	/**
	 * Appends one track per entry of the four parallel arrays, which must line up by index.
	 */
	public PlaylistExpander addTracks( String[] files, String[] titles, String[] descriptions
		, String[] types )
	{
		for ( int i = 0; i < files.length; i++ )
		{
			entries.add( new AudioItem( files[i], titles[i], descriptions[i]
				, AudioItem.TrackType.fromName( types[i] ) ) );
		}
		
		return this;
	}
	
	
	/**
	 * The same, from the ids of the four string arrays.
	 */
	public PlaylistExpander addTracks( Context context, int filesResId, int titlesResId
		, int descriptionsResId, int typesResId )
	{
		Resources resources = context.getResources();
		
		return addTracks( resources.getStringArray( filesResId )
			, resources.getStringArray( titlesResId )
			, resources.getStringArray( descriptionsResId )
			, resources.getStringArray( typesResId ) );
	}
	
	
	/**
	 * Null when cancelled, or when a playlist file cannot be read.
	 */
	public Playlist build()
	{
		if ( state == TaskState.CANCELLED )
		{
			return null;
		}
		
		state = TaskState.RUNNING;
		
		List<AudioItem> items = new ArrayList<AudioItem>();
		
		for ( AudioItem entry : entries )
		{
			if ( state == TaskState.CANCELLED )
			{
				return null;
			}
			
			if ( entry.getTrackType() == AudioItem.TrackType.PLAYLIST )
			{
				try
				{
					expand( entry, items );
				}
				catch ( IOException e )
				{
					e.printStackTrace();
					
					state = TaskState.FAILED;
					return null;
				}
			}
			else
			{
				items.add( entry );
			}
		}
		
		Playlist playlist = new Playlist( id, name, items );
		playlist.description = description;
		playlist.category = category;
		playlist.genre = genre;
		playlist.coverImage = coverImage;
		playlist.dateCreated = dateCreated;
		playlist.tags = tags;
		playlist.options = options;
		playlist.extras = extras;
		playlist.owner = owner;
		playlist.position = position;
		playlist.source = source;
		playlist.currentIndex = playlist.isValidIndex( currentIndex ) ? currentIndex : -1;
		playlist.setRepeatMode( repeatMode );
		playlist.setPlayOrder( playOrder );
		
		if ( state == TaskState.RUNNING )
		{
			state = TaskState.FINISHED;
		}
		
		return playlist;
	}
	
	
	/**
	 * Adds the tracks listed by the entry's asset playlist file. Each is an asset under the same
	 * folder, titled by its #EXTINF line or else by its location, and described as the entry.
	 */
	private void expand( AudioItem entry, List<AudioItem> items ) throws IOException
	{
		BufferedReader reader = new BufferedReader( new InputStreamReader(
			context.getAssets().open( id + "/" + entry.getUri() ), "UTF-8" ) );
		
		try
		{
			String title = null;
			String line;
			
			while ( ( line = reader.readLine() ) != null )
			{
				line = line.trim();
				
				if ( line.startsWith( "#EXTINF:" ) )
				{
					int comma = line.indexOf( ',' );
					title = ( comma >= 0 ) ? line.substring( comma + 1 ).trim() : null;
				}
				else if ( line.length() > 0 && !line.startsWith( "#" ) )
				{
					items.add( new AudioItem( line, ( title != null ) ? title : line
						, entry.getDescription(), AudioItem.TrackType.ASSET ) );
					title = null;
				}
			}
		}
		finally
		{
			reader.close();
		}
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
	
	
	public void cancel()
	{
		state = TaskState.CANCELLED;
	}
}
