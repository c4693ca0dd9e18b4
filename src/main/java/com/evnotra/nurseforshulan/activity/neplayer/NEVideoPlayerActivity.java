package com.evnotra.nurseforshulan.activity.neplayer;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.utils.BaseUtil;

/**
 * Video player for a local file or a URL (extra videoPath), through the platform VideoView with
 * its MediaController (play/pause, seek bar, rewind and fast-forward). media_type "videoondemand"
 * resumes at seekTime (ms); a live stream ("livestream") starts where the stream is. decode_type
 * is not used: the platform player chooses its decoder. Leaving or reaching the end returns result
 * 100 with the int extra pauseTime, the position reached in ms.
 */
public class NEVideoPlayerActivity extends BaseActivity {

	private VideoView vvPlayer;
	private ProgressBar pbLoading;
	private boolean isLiveStream;
	/** Position to return and to resume at after the activity was paused, in ms. */
	private int lastPosition;
	private boolean prepared = false;
	private boolean completed = false;

	@Override
	public void setUpUI(Bundle savedInstanceState) {
		setContentView(R.layout.activity_ne_video_player);
		setTitle("视频播放");
		String videoPath = getBundle().getString("videoPath", "");
		isLiveStream = "livestream".equals(getBundle().getString("media_type", "videoondemand"));
		lastPosition = isLiveStream ? 0 : (int) getBundle().getLong("seekTime", 0L);

		vvPlayer = (VideoView) findViewById(R.id.vv_player);
		pbLoading = (ProgressBar) findViewById(R.id.pb_loading);
		if (BaseUtil.isEmpty(videoPath)) {
			showToast("视频地址为空");
			pbLoading.setVisibility(View.GONE);
			return;
		}

		vvPlayer.setMediaController(new MediaController(this));
		vvPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				prepared = true;
				pbLoading.setVisibility(View.GONE);
				mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
					@Override
					public boolean onInfo(MediaPlayer mp, int what, int extra) {
						if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
							pbLoading.setVisibility(View.VISIBLE);
						} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
							pbLoading.setVisibility(View.GONE);
						}
						return false;
					}
				});
			}
		});
		vvPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				completed = true;
				lastPosition = vvPlayer.getDuration();
				finishWithResult();
			}
		});
		vvPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				pbLoading.setVisibility(View.GONE);
				showToast("视频播放失败");
				return true;
			}
		});
		vvPlayer.setVideoPath(videoPath);
		if (lastPosition > 0) {
			vvPlayer.seekTo(lastPosition);
		}
		vvPlayer.start();
	}

	@Override
	protected void onPause() {
		if (vvPlayer != null && prepared && !completed) {
			lastPosition = vvPlayer.getCurrentPosition();
			vvPlayer.pause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The surface is rebuilt after a pause, so playback picks up at the saved position.
		if (vvPlayer != null && prepared && !vvPlayer.isPlaying()) {
			if (!isLiveStream) {
				vvPlayer.seekTo(lastPosition);
			}
			vvPlayer.start();
		}
	}

	@Override
	public void onBackPressed() {
		finishWithResult();
	}

	@Override
	public void baseBackBottom(View v) {
		finishWithResult();
	}

	private void finishWithResult() {
		if (vvPlayer != null && prepared && !completed) {
			lastPosition = vvPlayer.getCurrentPosition();
		}
		Intent data = new Intent();
		data.putExtra("pauseTime", lastPosition);
		setResult(100, data);
		finish();
	}

	@Override
	protected void onDestroy() {
		if (vvPlayer != null) {
			vvPlayer.stopPlayback();
		}
		super.onDestroy();
	}
}
