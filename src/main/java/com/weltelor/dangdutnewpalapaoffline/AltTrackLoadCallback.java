/*
 * Hands each loaded result to the player together with the item this callback was created for; on
 * error codes -1 or -3 it stores the failing URL in the player's deadLinkUrl.
 */
package com.weltelor.dangdutnewpalapaoffline;

/**
 * Receives the result of loading a track.
 */
final class AltTrackLoadCallback implements AudioErrorCallback
{
	AltTrackLoadCallback(Audio97291 player, AudioItem item)
	{
		this.player = player;
		this.item = item;
	}
	
	@Override
	public final void onResult(AudioResult result)
	{
		player.addAudioResult(item, result);
	}

	@Override
	public final void onError(String url, int code)
	{
		String message = "onError: " + code + " for: " + url;
		
		switch (code)
		{
		case -3:
		case -1:
			player.deadLinkUrl = url;
			break;
			
		// Any other code leaves deadLinkUrl as it was.
		default:
			break;
		}
	}

	private final Audio97291 player;
	
	private final AudioItem item;
}
