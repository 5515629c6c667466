// Stand-in for the CC live SDK (com.bokecc.sdk.mobile.live): a plain stand-in that lets the app's code run; an
// in-process live room. startInit joins the room and reports the viewer, the room state and the viewer count to the
// listener; setRoomStatus(roomId, status) changes a room's state (a room starts PREPARING) and reports it to everyone
// in the room, and PLAYING hands the room's stream to the player; sendPublicChatMsg delivers the message to everyone
// in the room, the sender included, as a public chat message. All reports arrive on the main looper.
package com.bokecc.sdk.mobile.live;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.util.HttpUtil;
import com.bokecc.sdk.mobile.live.widget.DocView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class DWLive {
    public enum PlayStatus {
        PREPARING, PLAYING, FINISH
    }

    private static final Map<String, PlayStatus> roomStatus = new HashMap<String, PlayStatus>();
    private static final List<DWLive> joined = new ArrayList<DWLive>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final DWLiveListener listener;
    private final IjkMediaPlayer player;
    private final String userId;
    private final String roomId;
    private final Viewer viewer;
    private SurfaceHolder holder;

    public DWLive(Context context, DWLiveListener listener, DocView docView, IjkMediaPlayer player,
                  String userId, String roomId, String viewerName) {
        this.listener = listener;
        this.player = player;
        this.userId = userId;
        this.roomId = roomId;
        this.viewer = new Viewer(UUID.nameUUIDFromBytes((roomId + "/" + viewerName).getBytes()).toString(), viewerName);
    }

    /**
     * Changes the state of a live room, as its host does, and tells every viewer in it.
     */
    public static void setRoomStatus(String roomId, PlayStatus status) {
        roomStatus.put(roomId, status);
        for (DWLive live : inRoom(roomId)) {
            live.post(live.statusReport(status));
        }
    }

    public static PlayStatus getRoomStatus(String roomId) {
        PlayStatus status = roomStatus.get(roomId);
        return status == null ? PlayStatus.PREPARING : status;
    }

    public void startInit(SurfaceHolder holder) {
        this.holder = holder;
        if (!joined.contains(this)) {
            joined.add(this);
        }
        log("join room " + roomId + " as " + viewer.getName());
        post(new Runnable() {
            @Override
            public void run() {
                listener.onInitFinished(viewer, new RoomInfo(roomId));
            }
        });
        post(statusReport(getRoomStatus(roomId)));
        reportUserCount();
    }

    public void stop() {
        if (joined.remove(this)) {
            log("leave room " + roomId);
            player.stop();
            reportUserCount();
        }
    }

    public void sendPublicChatMsg(String msg) throws DWLiveException {
        if (!joined.contains(this)) {
            throw new DWLiveException("not in live room " + roomId);
        }
        String time = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date());
        final ChatMessage chatMessage = new ChatMessage(viewer.getId(), viewer.getName(), msg, time);
        log("public chat " + chatMessage);
        for (final DWLive live : inRoom(roomId)) {
            live.post(new Runnable() {
                @Override
                public void run() {
                    live.listener.onPublicChatMessage(chatMessage);
                }
            });
        }
    }

    private Runnable statusReport(final PlayStatus status) {
        return new Runnable() {
            @Override
            public void run() {
                if (!joined.contains(DWLive.this)) {
                    return;
                }
                if (status == PlayStatus.PLAYING) {
                    player.reset();
                    player.setDisplay(holder);
                    player.setDataSource("cclive://" + userId + "/" + roomId);
                    player.prepareAsync();
                } else {
                    player.stop();
                }
                listener.onLiveStatusChange(status);
            }
        };
    }

    private void reportUserCount() {
        final List<DWLive> viewers = inRoom(roomId);
        for (final DWLive live : viewers) {
            live.post(new Runnable() {
                @Override
                public void run() {
                    live.listener.onUserCountMessage(viewers.size());
                }
            });
        }
    }

    private static List<DWLive> inRoom(String roomId) {
        List<DWLive> result = new ArrayList<DWLive>();
        for (DWLive live : joined) {
            if (TextUtils.equals(live.roomId, roomId)) {
                result.add(live);
            }
        }
        return result;
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private void log(String msg) {
        if (HttpUtil.LOG_LEVEL == HttpUtil.HttpLogLevel.DETAIL) {
            Log.d("DWLive", msg);
        }
    }
}
