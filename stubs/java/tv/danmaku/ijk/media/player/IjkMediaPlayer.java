// Stand-in for ijkplayer (tv.danmaku.ijk.media.player): a plain stand-in that lets the app's code run; decodes nothing.
// prepareAsync() on a display and data source reports onPrepared to the listener (on the main looper);
// start/pause/stop/reset/release keep the player state, and the options are kept as given.
package tv.danmaku.ijk.media.player;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int STATE_IDLE = 0;
    public static final int STATE_INITIALIZED = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_PREPARED = 3;
    public static final int STATE_STARTED = 4;
    public static final int STATE_PAUSED = 5;
    public static final int STATE_STOPPED = 6;
    public static final int STATE_END = 7;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * These option maps and the overlay and frame-drop fields are only stored in this stub and
     * never applied, whereas ijkplayer passes such options to its native player.
     */
    private final Map<String, String> formatOptions = new HashMap<String, String>();
    private final Map<String, String> codecOptions = new HashMap<String, String>();
    private int overlayFormat;
    private int frameDrop;
    private boolean screenOnWhilePlaying;
    private SurfaceHolder display;
    private String dataSource;
    private int state = STATE_IDLE;

    /**
     * Of these listeners only onPreparedListener is ever called in this stub; the size, error,
     * buffering and completion ones are kept but never raised, unlike ijkplayer, which reports
     * them from real playback.
     */
    private OnPreparedListener onPreparedListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnCompletionListener onCompletionListener;

    public void setAvOption(tv.danmaku.ijk.media.player.option.AvFormatOption option) {
        formatOptions.put(option.getName(), option.getValue());
    }

    public void setAvFormatOption(String name, String value) {
        formatOptions.put(name, value);
    }

    public void setAvCodecOption(String name, String value) {
        codecOptions.put(name, value);
    }

    public void setOverlayFormat(int chromaFourCC) {
        overlayFormat = chromaFourCC;
    }

    public void setFrameDrop(int frameDrop) {
        this.frameDrop = frameDrop;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        screenOnWhilePlaying = screenOn;
        updateScreenOn();
    }

    public void setDisplay(SurfaceHolder holder) {
        display = holder;
        updateScreenOn();
    }

    public void setDataSource(String path) {
        dataSource = path;
        state = STATE_INITIALIZED;
    }

    public String getDataSource() {
        return dataSource;
    }

    /**
     * This stub opens and decodes nothing: it reports onPrepared on the next main-looper turn
     * whatever the data source, where ijkplayer reports it after natively opening the source.
     */
    public void prepareAsync() {
        state = STATE_PREPARING;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (state == STATE_PREPARING) {
                    state = STATE_PREPARED;
                    if (onPreparedListener != null) {
                        onPreparedListener.onPrepared(IjkMediaPlayer.this);
                    }
                }
            }
        });
    }

    @Override
    public void start() {
        if (state == STATE_PREPARED || state == STATE_STARTED || state == STATE_PAUSED) {
            state = STATE_STARTED;
            updateScreenOn();
        }
    }

    @Override
    public void pause() {
        if (state == STATE_STARTED) {
            state = STATE_PAUSED;
            updateScreenOn();
        }
    }

    @Override
    public void stop() {
        if (state != STATE_IDLE && state != STATE_END) {
            state = STATE_STOPPED;
            updateScreenOn();
        }
    }

    public void reset() {
        if (state != STATE_END) {
            state = STATE_IDLE;
            dataSource = null;
            updateScreenOn();
        }
    }

    @Override
    public void release() {
        state = STATE_END;
        updateScreenOn();
        display = null;
        onPreparedListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
        onBufferingUpdateListener = null;
        onCompletionListener = null;
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_STARTED;
    }

    private void updateScreenOn() {
        if (display != null) {
            display.setKeepScreenOn(screenOnWhilePlaying && state == STATE_STARTED);
        }
    }
}
