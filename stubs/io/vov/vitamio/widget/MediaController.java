// Stand-in for the Vitamio io.vov.vitamio.widget.MediaController that the app used (not served by
// any Maven registry). A control layer over io.vov.vitamio.widget.VideoView: back, title, like,
// download and share on top; seek bar, previous / play-pause / next and the episode numbers below.
// The buttons call the activity's MediaControllerListener; play-pause and the seek bar drive the
// VideoView (Android's own). The like and download icons follow the app's "set_like_icon" and
// "set_download_icon" broadcasts through getReceiver(). Buttons carry content descriptions
// ("back", "like", "download", "share", "prev", "play", "next", "episode N"). Their images are the
// app's own (as Vitamio's controller took its images from the app's resources): the player's
// placeholders, each with the word of its state.
package io.vov.vitamio.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.velvavio.babylisten.R;

public class MediaController extends FrameLayout {

    /** play mode of the video list: 1 single, 2 list (advance), as the activity reads it */
    public static int STATE_PLAY_MODE = 2;

    public interface MediaControllerListener {
        void onBack();

        void onShare();

        void onLike();

        void onPrev();

        void onNext();

        void onDownload();

        /** @param number index of the chosen episode, 0 for the first */
        void onExplicitNumberClick(int number);
    }

    private static final int PROGRESS_INTERVAL = 1000;

    private VideoView mVideoView;
    private MediaControllerListener mListener;
    private final TextView mTitle;
    private final ImageButton mLike;
    private final ImageButton mDownload;
    private final ImageButton mPlay;
    private final SeekBar mSeekBar;
    private final LinearLayout mNumbers;
    private int mPosition;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            mHandler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.velvavio.set_like_icon".equals(action)) {
                setLiked(intent.getBooleanExtra("isLike", false));
            } else if ("com.velvavio.set_download_icon".equals(action)) {
                setDownloaded(intent.getBooleanExtra("isAddToDownloadList", false));
            }
        }
    };

    public MediaController(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        addView(root, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        LinearLayout top = new LinearLayout(context);
        top.setGravity(Gravity.CENTER_VERTICAL);
        top.setBackgroundColor(0x80000000);
        top.addView(button(R.drawable.nav_back_subject, "back", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onBack();
                }
            }
        }));
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setSingleLine(true);
        top.addView(mTitle, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        mLike = button(R.mipmap.player3_heart01, "like", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLike();
                }
            }
        });
        top.addView(mLike);
        mDownload = button(R.mipmap.player3_download01, "download", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDownload();
                }
            }
        });
        top.addView(mDownload);
        top.addView(button(R.mipmap.album3_detail_share, "share", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onShare();
                }
            }
        }));
        root.addView(top, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        root.addView(new View(context), new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout bottom = new LinearLayout(context);
        bottom.setOrientation(LinearLayout.VERTICAL);
        bottom.setBackgroundColor(0x80000000);
        mSeekBar = new SeekBar(context);
        mSeekBar.setMax(1000);
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser && mVideoView != null && mVideoView.getDuration() > 0) {
                    mVideoView.seekTo((long) mVideoView.getDuration() * progress / 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        bottom.addView(mSeekBar);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setGravity(Gravity.CENTER);
        buttons.addView(button(R.mipmap.vedio3_previous, "prev", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onPrev();
                }
            }
        }));
        mPlay = button(R.mipmap.player3_play, "play", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView == null) {
                    return;
                }
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                } else {
                    mVideoView.start();
                }
            }
        });
        buttons.addView(mPlay);
        buttons.addView(button(R.mipmap.vedio3_next, "next", new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onNext();
                }
            }
        }));
        bottom.addView(buttons);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        mNumbers = new LinearLayout(context);
        scroll.addView(mNumbers);
        bottom.addView(scroll);
        root.addView(bottom, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    private ImageButton button(int icon, String description, OnClickListener listener) {
        ImageButton button = new ImageButton(getContext());
        button.setImageResource(icon);
        button.setBackgroundColor(Color.TRANSPARENT);
        button.setContentDescription(description);
        button.setOnClickListener(listener);
        return button;
    }

    public void setMediaControllerListener(MediaControllerListener listener) {
        mListener = listener;
    }

    /** receives the like / download icon broadcasts; the activity registers it */
    public BroadcastReceiver getReceiver() {
        return mReceiver;
    }

    /** shows one number per episode, 1 to count */
    public void setNumbersOfVideo(int count) {
        mNumbers.removeAllViews();
        for (int i = 0; i < count; i++) {
            final int index = i;
            TextView number = new TextView(getContext());
            number.setText(String.valueOf(i + 1));
            number.setPadding(24, 12, 24, 12);
            number.setContentDescription("episode " + (i + 1));
            number.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setPosition(index);
                    if (mListener != null) {
                        mListener.onExplicitNumberClick(index);
                    }
                }
            });
            mNumbers.addView(number);
        }
        setPosition(mPosition);
    }

    /** marks the episode that plays */
    public void setPosition(int position) {
        mPosition = position;
        for (int i = 0; i < mNumbers.getChildCount(); i++) {
            TextView number = (TextView) mNumbers.getChildAt(i);
            number.setSelected(i == position);
            number.setTextColor(i == position ? Color.YELLOW : Color.WHITE);
        }
    }

    void setVideoView(VideoView videoView) {
        mVideoView = videoView;
    }

    void setFileName(String name) {
        mTitle.setText(name);
    }

    void setLiked(boolean liked) {
        mLike.setSelected(liked);
        mLike.setImageResource(liked ? R.mipmap.player3_heart02 : R.mipmap.player3_heart01);
    }

    void setDownloaded(boolean downloaded) {
        mDownload.setSelected(downloaded);
        mDownload.setImageResource(downloaded ? R.mipmap.player3_download02 : R.mipmap.player3_download01);
    }

    void updatePausePlay() {
        boolean playing = mVideoView != null && mVideoView.isPlaying();
        mPlay.setImageResource(playing ? R.mipmap.player3_stop : R.mipmap.player3_play);
    }

    private void updateProgress() {
        if (mVideoView == null) {
            return;
        }
        int duration = mVideoView.getDuration();
        if (duration > 0) {
            mSeekBar.setProgress((int) ((long) mVideoView.getCurrentPosition() * 1000 / duration));
        }
        updatePausePlay();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHandler.post(mProgressTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mProgressTask);
        super.onDetachedFromWindow();
    }
}
