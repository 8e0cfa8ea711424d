// Stand-in for Vitamio's io.vov.vitamio.widget.VideoView (not served by any Maven registry).
// It is Android's own android.widget.VideoView with the Vitamio members the app calls: the Vitamio
// listener types, the video name shown in the controller, a long seek, and buffer size / quality
// settings that Android's player chooses by itself.
package io.vov.vitamio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends android.widget.VideoView {

    private MediaController mMediaController;
    private OnVideoErrorListener mOnVideoErrorListener;

    /**
     * called when the video can't be played
     */
    public interface OnVideoErrorListener {
        void onVideoError();
    }

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                if (mOnVideoErrorListener != null) {
                    mOnVideoErrorListener.onVideoError();
                }
                return true;
            }
        });
    }

    /**
     * Puts the controller over the video, in the video's parent layout.
     */
    public void setMediaController(MediaController controller) {
        if (mMediaController != null && mMediaController.getParent() instanceof ViewGroup) {
            ((ViewGroup) mMediaController.getParent()).removeView(mMediaController);
        }
        mMediaController = controller;
        if (controller == null) {
            return;
        }
        controller.setVideoView(this);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).addView(controller, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void setOnVideoErrorListener(OnVideoErrorListener listener) {
        mOnVideoErrorListener = listener;
    }

    public void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) {
        super.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                if (mMediaController != null) {
                    mMediaController.updatePausePlay();
                }
                if (listener != null) {
                    listener.onPrepared(new MediaPlayer());
                }
            }
        });
    }

    public void setOnCompletionListener(final MediaPlayer.OnCompletionListener listener) {
        super.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                if (listener != null) {
                    listener.onCompletion(new MediaPlayer());
                }
            }
        });
    }

    public void setOnInfoListener(final MediaPlayer.OnInfoListener listener) {
        super.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                return listener != null && listener.onInfo(new MediaPlayer(), what, extra);
            }
        });
    }

    /** Android's player sizes its buffer itself: nothing to set. */
    public void setBufferSize(int bufSize) {
    }

    /** Android's player decodes at the stream's quality: nothing to set. */
    public void setVideoQuality(int quality) {
    }

    /** The name the controller shows as title. */
    public void setName(String name) {
        if (mMediaController != null) {
            mMediaController.setFileName(name);
        }
    }

    public void seekTo(long msec) {
        super.seekTo((int) msec);
    }

    @Override
    public void start() {
        super.start();
        if (mMediaController != null) {
            mMediaController.updatePausePlay();
        }
    }

    @Override
    public void pause() {
        super.pause();
        if (mMediaController != null) {
            mMediaController.updatePausePlay();
        }
    }
}
