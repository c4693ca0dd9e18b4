/*
 * Plays an audio URL through the IJK player base activity. setUpUI shows a loading dialog, reads
 * "url" from the bundle (an empty string if absent) and starts the player. When the player reports
 * prepared, the dialog closes and the controls stay on screen.
 */
package com.evnotra.nurseforshulan.activity;

import android.os.Bundle;
import android.view.View;

import com.evnotra.nurseforshulan.R;
import com.evnotra.nurseforshulan.ijkplayer.activities.IjkPlayerBaseActivity;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class IjkAudioPlayerActivity extends IjkPlayerBaseActivity {
    private View rootView;
    private String url;

    @Override
    public void setUpUI(Bundle savedInstanceState) {
        showLoading2Uncanceled("音频正在加载中，请稍后…");
        rootView = getLayoutInflater().inflate(R.layout.activity_ijk_audio_player, null);
        setContentView(rootView);
        setTitle("音频播放");
        url = getBundle().getString("url", "");
        setUpVideoPlayer(url, 0);
        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer iMediaPlayer) {
                dismissProgressDialog();
                // With Integer.MAX_VALUE as the timeout, the controller effectively never hides on
                // its own.
                mMediaController.show(Integer.MAX_VALUE);  // 一直显示播放控制条
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog even when the activity is destroyed before onPrepared fires.
        dismissProgressDialog();
    }
}
