package com.evnotra.nurseforshulan.ijkplayer.widget.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.MediaController;

/**
 * The platform play/pause and seek bar used over an IjkVideoView. useFastForward adds the rewind
 * and fast-forward buttons.
 */
public class AndroidMediaController extends MediaController {

	public AndroidMediaController(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AndroidMediaController(Context context, boolean useFastForward) {
		super(context, useFastForward);
	}
}
