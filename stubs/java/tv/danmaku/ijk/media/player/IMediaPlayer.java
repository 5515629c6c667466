// Stand-in for ijkplayer (tv.danmaku.ijk.media.player): a plain stand-in that lets the app's code run; the player
// interface and its listener interfaces.
package tv.danmaku.ijk.media.player;

public interface IMediaPlayer {

    void start();

    void pause();

    void stop();

    void release();

    boolean isPlaying();

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnBufferingUpdateListener {
        void onBufferingUpdate(IMediaPlayer mp, int percent);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }
}
