// Stand-in for ijkplayer (tv.danmaku.ijk.media.player): the player type and the listeners the
// app registers. Written for this project from its callers; not the library's code.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }
}
