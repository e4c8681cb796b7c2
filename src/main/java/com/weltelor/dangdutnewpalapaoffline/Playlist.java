package com.weltelor.dangdutnewpalapaoffline;

import android.content.Context;
import android.content.res.Resources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * A screen's playlist: its tracks in list order, the current track, and the order they play in.
 * The play order is kept apart from the list, so shuffling never moves the rows; it is a
 * permutation of the item indexes. Built by PlaylistExpander, stored by PlaylistStore.
 */
public class Playlist
{
	private static final Random random = new Random();
	
	String id;
	String name;
	String description;
	String category;
	String genre;
	String coverImage;
	String dateCreated;
	String tags;
	String options;
	String extras;
	String owner;
	int position;
	PlaylistSource source = PlaylistSource.AUTOMATIC;
	
	final List<AudioItem> items;
	/** Item indexes in play order. */
	int[] order;
	int currentIndex = -1;
	PlayOrder playOrder = PlayOrder.SEQUENTIAL;
	RepeatMode repeatMode = RepeatMode.OFF;
	PlayerState playerState = PlayerState.Stopped;
	
	
	Playlist( String id, String name, List<AudioItem> items )
	{
		this.id = id;
		this.name = name;
		this.items = new ArrayList<AudioItem>( items );
		this.order = new int[this.items.size()];
		
		for ( int i = 0; i < this.order.length; i++ )
		{
			this.order[i] = i;
		}
	}
	
	
	/**
	 * True when an entry of the track types array is "playlist" and names a file: such a playlist
	 * is expanded and stored through its PlaylistManager instead of being built in place.
	 */
	public static boolean isExpandable( Context context, int typesResId, int filesResId )
	{
		Resources resources = context.getResources();
		String[] types = resources.getStringArray( typesResId );
		String[] files = resources.getStringArray( filesResId );
		
		for ( int i = 0; i < types.length && i < files.length; i++ )
		{
			if ( AudioItem.TrackType.fromName( types[i] ) == AudioItem.TrackType.PLAYLIST
				&& files[i].length() > 0 )
			{
				return true;
			}
		}
		
		return false;
	}
	
	
	/**
	 * Called before comparing the service's playlist. The comparisons read only the two playlists,
	 * so there is nothing to prepare.
	 */
	public static void prepareCompare()
	{
	}
	
	
	public String getId()
	{
		return id;
	}
	
	
	public String getName()
	{
		return name;
	}
	
	
	/**
	 * Asset folder of the tracks: the playlist id, e.g. "Audio97278/playlist_535545_568430_97278".
	 */
	public String getFolder()
	{
		return id;
	}
	
	
	public String getDescription()
	{
		return description;
	}
	
	
	public String getCategory()
	{
		return category;
	}
	
	
	public String getGenre()
	{
		return genre;
	}
	
	
	public String getCoverImage()
	{
		return coverImage;
	}
	
	
	public String getDateCreated()
	{
		return dateCreated;
	}
	
	
	public String getTags()
	{
		return tags;
	}
	
	
	public String getOptions()
	{
		return options;
	}
	
	
	public String getExtras()
	{
		return extras;
	}
	
	
	public int getPosition()
	{
		return position;
	}
	
	
	public List<AudioItem> getTracks()
	{
		return Collections.unmodifiableList( items );
	}
	
	
	public int size()
	{
		return items.size();
	}
	
	
	/**
	 * Null when the index is out of range.
	 */
	public AudioItem getItem( int index )
	{
		return isValidIndex( index ) ? items.get( index ) : null;
	}
	
	
	/**
	 * Uri of the item at index, or null when the index is out of range.
	 */
	public String getItemUri( int index )
	{
		return isValidIndex( index ) ? items.get( index ).getUri() : null;
	}
	
	
	public boolean isValidIndex( int index )
	{
		return index >= 0 && index < items.size();
	}
	
	
	public boolean isCurrentIndex( int index )
	{
		return index != -1 && index == currentIndex;
	}
	
	
	/**
	 * -1 when there is no current track.
	 */
	public int getCurrentIndex()
	{
		return currentIndex;
	}
	
	
	public void setCurrentIndex( int index )
	{
		currentIndex = index;
	}
	
	
	public AudioItem getCurrentItem()
	{
		return getItem( currentIndex );
	}
	
	
	public int indexOf( AudioItem item )
	{
		for ( int i = 0; i < items.size(); i++ )
		{
			if ( AudioItem.isSameItem( items.get( i ), item ) )
			{
				return i;
			}
		}
		
		return -1;
	}
	
	
	public int indexOfUri( String uri )
	{
		for ( int i = 0; i < items.size(); i++ )
		{
			if ( items.get( i ).getUri().equals( uri ) )
			{
				return i;
			}
		}
		
		return -1;
	}
	
	
	public PlayOrder getPlayOrder()
	{
		return playOrder;
	}
	
	
	/**
	 * SEQUENTIAL puts the play order back to list order; switching to SHUFFLE shuffles it.
	 */
	public void setPlayOrder( PlayOrder playOrder )
	{
		PlayOrder previousOrder = this.playOrder;
		this.playOrder = playOrder;
		
		if ( playOrder == PlayOrder.SEQUENTIAL )
		{
			for ( int i = 0; i < order.length; i++ )
			{
				order[i] = i;
			}
		}
		else if ( previousOrder != PlayOrder.SHUFFLE )
		{
			shuffle();
		}
	}
	
	
	public RepeatMode getRepeatMode()
	{
		return repeatMode;
	}
	
	
	public void setRepeatMode( RepeatMode repeatMode )
	{
		this.repeatMode = repeatMode;
	}
	
	
	public PlayerState getPlayerState()
	{
		return playerState;
	}
	
	
	public void setPlayerState( PlayerState playerState )
	{
		this.playerState = playerState;
	}
	
	
	/**
	 * New random play order. The current track comes first, so the others all follow it.
	 */
	public void shuffle()
	{
		for ( int i = order.length - 1; i > 0; i-- )
		{
			int j = random.nextInt( i + 1 );
			int swap = order[i];
			order[i] = order[j];
			order[j] = swap;
		}
		
		int at = orderPosition( currentIndex );
		
		if ( at > 0 )
		{
			int swap = order[0];
			order[0] = order[at];
			order[at] = swap;
		}
	}
	
	
	/**
	 * Moves to the next track in play order. A manual step wraps from the last track to the first.
	 * At a track's end, ONE_TRACK keeps the track, ALL_TRACKS wraps, and OFF stops after the last
	 * track. Returns false when there is no track to move to; the current index is then unchanged.
	 */
	public boolean advance( AdvanceReason reason )
	{
		if ( items.isEmpty() )
		{
			return false;
		}
		
		if ( reason == AdvanceReason.COMPLETED && repeatMode == RepeatMode.ONE_TRACK
			&& isValidIndex( currentIndex ) )
		{
			return true;
		}
		
		int at = orderPosition( currentIndex ) + 1;
		
		if ( at >= order.length )
		{
			if ( reason == AdvanceReason.COMPLETED && repeatMode == RepeatMode.OFF )
			{
				return false;
			}
			
			at = 0;
		}
		
		currentIndex = order[at];
		return true;
	}
	
	
	/**
	 * Moves to the previous track in play order, wrapping from the first to the last.
	 */
	public void previous()
	{
		if ( items.isEmpty() )
		{
			return;
		}
		
		int at = orderPosition( currentIndex ) - 1;
		
		if ( at < 0 )
		{
			at = order.length - 1;
		}
		
		currentIndex = order[at];
	}
	
	
	/**
	 * The same playlist: both have the same id, whatever their tracks or order.
	 */
	public boolean matches( Playlist other )
	{
		return other != null && id != null && id.equals( other.id );
	}
	
	
	/**
	 * The same playlist with the same tracks in the same list order.
	 */
	public boolean isEqualTo( Playlist other )
	{
		if ( other == this )
		{
			return true;
		}
		
		if ( !matches( other ) || other.items.size() != items.size() )
		{
			return false;
		}
		
		for ( int i = 0; i < items.size(); i++ )
		{
			if ( !AudioItem.isSameItem( items.get( i ), other.items.get( i ) ) )
			{
				return false;
			}
		}
		
		return true;
	}
	
	
	/**
	 * Both play the same tracks in the same order.
	 */
	public boolean hasSameOrder( Playlist other )
	{
		if ( other == null || other.order.length != order.length )
		{
			return false;
		}
		
		for ( int i = 0; i < order.length; i++ )
		{
			if ( !AudioItem.isSameItem( items.get( order[i] ), other.items.get( other.order[i] ) ) )
			{
				return false;
			}
		}
		
		return true;
	}
	
	
	/**
	 * Position of an item index in the play order, -1 when it is not there.
	 */
	private int orderPosition( int index )
	{
		for ( int i = 0; i < order.length; i++ )
		{
			if ( order[i] == index )
			{
				return i;
			}
		}
		
		return -1;
	}
}
