// Stand-in for Vitamio's io.vov.vitamio.MediaPlayer (not served by any Maven registry).
// Only the listener types and constants the app uses; io.vov.vitamio.widget.VideoView hands one to
// the listeners for the android.media.MediaPlayer that Android's VideoView plays with.
package io.vov.vitamio;

public class MediaPlayer {
    /** buffering starts (same value as android.media.MediaPlayer's) */
    public static final int MEDIA_INFO_BUFFERING_START = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START;
    /** buffering ends */
    public static final int MEDIA_INFO_BUFFERING_END = android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END;
    public static final int VIDEOQUALITY_HIGH = 16;

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }
}
