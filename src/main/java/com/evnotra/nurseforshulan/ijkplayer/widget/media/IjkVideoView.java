package com.evnotra.nurseforshulan.ijkplayer.widget.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.MediaController;
import android.widget.TableLayout;
import android.widget.VideoView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Video view of the in-page players. Playback is done by the platform VideoView (MediaPlayer);
 * the ijkplayer-style listeners are handed an IMediaPlayer that wraps the MediaPlayer in use.
 */
public class IjkVideoView extends VideoView {

	private MediaController mediaController;

	public IjkVideoView(Context context) {
		super(context);
	}

	public IjkVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public IjkVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	public void setMediaController(MediaController controller) {
		this.mediaController = controller;
		super.setMediaController(controller);
	}

	public void setOnPreparedListener(final IMediaPlayer.OnPreparedListener listener) {
		super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				if (listener != null) {
					listener.onPrepared(new AndroidPlayer(mp));
				}
			}
		});
	}

	public void setOnCompletionListener(final IMediaPlayer.OnCompletionListener listener) {
		super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (listener != null) {
					listener.onCompletion(new AndroidPlayer(mp));
				}
			}
		});
	}

	/**
	 * The ijkplayer statistics table. The platform player reports no such statistics, so the
	 * table is kept hidden.
	 */
	public void setHudView(TableLayout hudView) {
		if (hudView != null) {
			hudView.setVisibility(View.GONE);
		}
	}

	/**
	 * Shows the control bar (for its default time) or hides it.
	 */
	public void showMediaControllerVisibility(boolean visible) {
		if (mediaController == null) {
			return;
		}
		if (visible) {
			mediaController.show();
		} else {
			mediaController.hide();
		}
	}

	/**
	 * Stops playback and frees the player. clearTargetState is accepted for the ijkplayer
	 * signature; the platform view always drops its target state when stopped.
	 */
	public void release(boolean clearTargetState) {
		if (mediaController != null) {
			mediaController.hide();
		}
		stopPlayback();
	}

	/** The MediaPlayer behind a callback, as the ijkplayer player type. */
	private static class AndroidPlayer implements IMediaPlayer {
		private final MediaPlayer mediaPlayer;

		AndroidPlayer(MediaPlayer mediaPlayer) {
			this.mediaPlayer = mediaPlayer;
		}
	}
}
