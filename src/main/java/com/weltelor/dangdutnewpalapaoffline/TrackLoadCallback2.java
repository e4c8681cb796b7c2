package com.weltelor.dangdutnewpalapaoffline;

/**
 * Callback class for AudioItem load event. Runs onResult method when track is
 * loaded.
 */
final class TrackLoadCallback2 implements AudioErrorCallback {
    /**
     * Owner of the callback.
     */
    private final Audio97285 owner;

    /**
     * Item that was loaded.
     */
    private final AudioItem item;

    /**
     * Create a new callback.
     *
     * @param ownerRef The owner of the callback.
     * @param itemRef  The item that can be loaded.
     */
    TrackLoadCallback2(final Audio97285 ownerRef, final AudioItem itemRef) {
        owner = ownerRef;
        item = itemRef;
    }

    /**
     * Handle loaded event.
     *
     * @param result The result of the load operation.
     * @see AudioErrorCallback#onResult(AudioResult)
     */
    @Override
    public void onResult(final AudioResult result) {
        // Passes the item captured at creation, so the result stays tied to the item the load
        // started for.
        owner.handleTrackLoaded(item, result);
    }

    /**
     * Handle error event.
     *
     * @param result    The text the error was reported for.
     * @param errorCode The error code.
     * @see AudioErrorCallback#onError(String, int)
     */
    @Override
    public void onError(final String result, final int errorCode) {
        String errorText = "onError: "+ errorCode +" for: "+ result;

        // Only codes -3 and -1 record the text in lastBad7Html; other codes are ignored.
        switch(errorCode) {

            case -3:
            case -1:
                // Later errors overwrite it; only the most recent one is kept.
                owner.lastBad7Html = result;

                break;
            default:
                break;
        }
    }
}
