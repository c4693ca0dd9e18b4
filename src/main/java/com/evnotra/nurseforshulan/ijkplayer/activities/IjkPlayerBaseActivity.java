/*
 * Base activity for screens that play video in an IjkVideoView. setUpVideoPlayer looks up the
 * video and HUD views and attaches one shared media controller and the completion listener. It
 * then loads, seeks and starts the given path. The last loaded path is remembered, so a repeat
 * call with the same path only resumes playback. Subclasses override onComplete, which the
 * completion listener forwards to, and the empty onSwitchScreen hook; the lifecycle overrides
 * pause playback on pause and release the player on destroy.
 */
package com.evnotra.nurseforshulan.ijkplayer.activities;

import android.widget.TableLayout;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.activity.BaseActivity;
import com.evnotra.nurseforshulan.ijkplayer.widget.media.AndroidMediaController;
import com.evnotra.nurseforshulan.ijkplayer.widget.media.IjkVideoView;
import com.evnotra.nurseforshulan.utils.BaseUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public abstract class IjkPlayerBaseActivity extends BaseActivity {

    public AndroidMediaController mMediaController;

    public IjkVideoView mVideoView;

    public TableLayout mHudView;

    /**
     * Starts empty so the first path that passes BaseUtil.isEmpty counts as new; an empty path
     * never loads anything.
     */
    private String mVideoPath = "";

    /**
     * A new path goes through the full load-seek-start sequence, while the same path only restarts
     * playback.
     */
    public void setUpVideoPlayer(String path, int seekTime) {
        if (!BaseUtil.isEmpty(path) && !path.equals(mVideoPath)) {
            mVideoPath = path;
            if (mHudView == null) {
                mVideoView = (IjkVideoView) findViewById(R.id.video_view);
            }
            if (mHudView == null) {
                mHudView = (TableLayout) findViewById(R.id.hud_view);
            }
            if (mMediaController == null) {
                mMediaController = new AndroidMediaController(this, false);
            }
            // The controller, listener and HUD are attached again on every new path, before
            // setVideoPath, so they are in place when the new source opens.
            mVideoView.setMediaController(mMediaController);
            mVideoView.setOnCompletionListener(onCompletionListener);
            mVideoView.setHudView(mHudView);
            mVideoView.setVideoPath(path);
            mVideoView.seekTo(seekTime);
            mVideoView.start();
        }

        // Also reached straight after a new path has been loaded, because mVideoPath was just set
        // to path, so start runs a second time in that case.
        if(!BaseUtil.isEmpty(path) && path.equals(mVideoPath)){
            mVideoView.start();
        }
    }

    IMediaPlayer.OnCompletionListener onCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer iMediaPlayer) {
            onComplete();
        }
    };

    public void onComplete() {

    }

    protected void onSwitchScreen(boolean isLandspace) {

    }

    public IjkVideoView getMVideoView() {
        return mVideoView;
    }


    @Override
    protected void onPause() {
        // The null check covers screens where setUpVideoPlayer never loaded a path; canPause
        // guards pausing a player that cannot pause.
        if (mVideoView != null && mVideoView.canPause()) {
            mVideoView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null)
            mVideoView.release(true);
        super.onDestroy();
    }
}
