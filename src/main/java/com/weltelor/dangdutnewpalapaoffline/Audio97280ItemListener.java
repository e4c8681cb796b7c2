/*
 * Sends a resolved AudioResult for its AudioItem to Audio97280.fetchTrackInfo.
 */
package com.weltelor.dangdutnewpalapaoffline;

final class Audio97280ItemListener implements AudioErrorCallback
{

    Audio97280ItemListener(Audio97280 audio97280, AudioItem audioitem)
    {
        owner = audio97280;
        item = audioitem;
    }

    @Override
    public final void onResult(AudioResult audioresult)
    {
        owner.fetchTrackInfo(item, audioresult);
    }

    @Override
    public final void onError(String code, int i)
    {
        String tag = (new StringBuilder("onError: ")).append(i).append(" for: ").append(code).toString();
        switch(i)
        {
        case -3:
        case -1:
            // Only error levels -3 and -1 store the raw error code in lastBadHtml. Every other
            // level, and the built tag string, has no effect.
            owner.lastBadHtml = code;
            break;

        default:
            break;
        }
    }

    final Audio97280 owner;
    final AudioItem item;
}
