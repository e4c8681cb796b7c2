package com.weltelor.dangdutnewpalapaoffline;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

/**
 * One track of a playlist. Its uri is the entry of the track files array: a file name under the
 * playlist's asset folder for an asset, a URL otherwise. Parcelable, so it goes into a Bundle and
 * into SetRingtoneService's intent.
 */
public class AudioItem implements Parcelable
{
	/**
	 * The kind of a track, named by its entry in the track types array ("asset", "url", "stream",
	 * "playlist", in any case).
	 */
	public enum TrackType
	{
		/** A file in the app's assets, under the playlist's folder. */
		ASSET,
		/** A remote audio file, which may be downloaded into the cache. */
		URL,
		/** A live stream: never cached, its info comes from the stream's metadata. */
		STREAM,
		/** An asset playlist file listing tracks; PlaylistExpander replaces it by those tracks. */
		PLAYLIST;
		
		static TrackType fromName(String name)
		{
			return valueOf( name.trim().toUpperCase( Locale.US ) );
		}
		
		public boolean isLiveStream()
		{
			return this == STREAM;
		}
	}
	
	private static final AudioItem EMPTY = new AudioItem( "", "", "", TrackType.ASSET );
	
	private final String uri;
	private final String title;
	private final String description;
	private final TrackType trackType;
	
	
	AudioItem( String uri, String title, String description, TrackType trackType )
	{
		this.uri = uri;
		this.title = title;
		this.description = description;
		this.trackType = trackType;
	}
	
	
	/**
	 * The "no item" value: never null, and the same item as no track of a playlist.
	 */
	public static AudioItem empty()
	{
		return EMPTY;
	}
	
	
	/**
	 * True when both are null, or both have the same uri and track type.
	 */
	public static boolean isSameItem( AudioItem first, AudioItem second )
	{
		if ( first == second )
		{
			return true;
		}
		
		if ( first == null || second == null )
		{
			return false;
		}
		
		return first.trackType == second.trackType && first.uri.equals( second.uri );
	}
	
	
	public String getUri()
	{
		return uri;
	}
	
	
	public String getTitle()
	{
		return title;
	}
	
	
	public String getDescription()
	{
		return description;
	}
	
	
	public TrackType getTrackType()
	{
		return trackType;
	}
	
	
	/**
	 * A track is made only from the resource arrays, which hold no tags, so these give null; the
	 * track info tasks read the tags from the file itself.
	 */
	public String getArtist()
	{
		return null;
	}
	
	
	public String getAlbum()
	{
		return null;
	}
	
	
	public String getYear()
	{
		return null;
	}
	
	
	public String getBitrate()
	{
		return null;
	}
	
	
	public boolean isAsset()
	{
		return trackType == TrackType.ASSET;
	}
	
	
	/**
	 * Remote items (not assets) may be downloaded into the cache; callers still skip live streams.
	 */
	public boolean isCacheable()
	{
		return trackType != TrackType.ASSET;
	}
	
	
	/**
	 * A remote item, whose URI is shown after its title in labels and share text.
	 */
	public boolean isWebLink()
	{
		return trackType == TrackType.URL || trackType == TrackType.STREAM;
	}
	
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	
	
	@Override
	public void writeToParcel( Parcel out, int flags )
	{
		out.writeString( uri );
		out.writeString( title );
		out.writeString( description );
		out.writeString( trackType.name() );
	}
	
	
	public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>()
	{
		@Override
		public AudioItem createFromParcel( Parcel in )
		{
			return new AudioItem( in.readString(), in.readString(), in.readString()
				, TrackType.valueOf( in.readString() ) );
		}
		
		@Override
		public AudioItem[] newArray( int size )
		{
			return new AudioItem[size];
		}
	};
}
