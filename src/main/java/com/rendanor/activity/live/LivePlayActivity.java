/*
 * Plays a live class stream and hosts its interaction and notice panels. onCreate reads the
 * ClassRecord extra, prepares an IjkMediaPlayer and hands it, with the DocView, to a DWLive
 * session that onResume starts on the surface holder and onPause stops. DWLive callbacks are
 * relayed through mHandler, so banner changes and chat lines reach the views and the
 * InteractionFragment on the main thread. It also asks the server for a code bound to the access
 * token, then re-validates that code every ten seconds; a failed check stops the polling and sends
 * the user back to the login screen.
 */
package com.rendanor.activity.live;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveListener;
import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.pojo.Answer;
import com.bokecc.sdk.mobile.live.pojo.ChatMessage;
import com.bokecc.sdk.mobile.live.pojo.Question;
import com.bokecc.sdk.mobile.live.pojo.RoomInfo;
import com.bokecc.sdk.mobile.live.pojo.Viewer;
import com.bokecc.sdk.mobile.live.util.HttpUtil;
import com.bokecc.sdk.mobile.live.widget.DocView;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.rendanor.activity.BaseActivity;
import com.rendanor.activity.login.LoginIndexActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.ChatMsgEntity;
import com.rendanor.bean.ClassRecord;
import com.rendanor.bean.ResultBean;
import com.rendanor.bean.UserInfo;
import com.rendanor.data.RequestManager;
import com.rendanor.util.CLogs;
import com.rendanor.util.GoogleUtils;
import com.rendanor.util.JsonUtils;
import com.rendanor.util.RequestUtils;
import com.rendanor.util.ToastUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.option.AvFourCC;
import tv.danmaku.ijk.media.player.option.format.AvFormatOption_HttpDetectRangeSupport;

/**
 * 直播的播放页面
 */
public class LivePlayActivity extends BaseActivity implements
        SurfaceHolder.Callback, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener {
    /**
     * Also used as the Volley request tag, so onDestroy can cancel every request this screen
     * started with one RequestManager.cancelAll call.
     */
    private static final String TAG = "live_detail";
    @ViewInject(R.id.layout_live_gonggao)
    private LinearLayout layout_live_gonggao;// 公告布局
    @ViewInject(R.id.layout_live_hudong)
    private LinearLayout layout_live_hudong;// 互动布局
    @ViewInject(R.id.tv_gonggao)
    private TextView tv_gonggao;
    @ViewInject(R.id.tv_hudong)
    private TextView tv_hudong;
    @ViewInject(R.id.tv_live_finish)
    private TextView tv_live_finish;
    private DWLive dwLive;
    private SurfaceView sv;
    private ImageView iv;
    private DocView pv;
    private SurfaceHolder holder;
    private IjkMediaPlayer player;

    private FragmentManager fragmentManager;

    private ClassRecord record;

    private InteractionFragment interactionFragment;
    private NoticeFragment noticeFragment;

    /**
     * Values for Message.what in mHandler; QUESTION, ANSWER, USER_COUNT and USER_NAME have no case
     * there and end in its empty default branch.
     */
    private final int LIVE_PLAYING = 1001;
    private final int LIVE_FINISH = 1002;
    private final int PUBLIC_MSG = 0;
    private final int PRIVATE_QUESTION_MSG = 1;
    private final int PRIVATE_ANSWER_MSG = 2;
    private final int QUESTION = 10;
    private final int ANSWER = 11;
    private final int USER_COUNT = 20;
    private final int USER_NAME = 21;

    /**
     * True while the room is preparing or finished, false once it plays; onCompletion reconnects
     * only while this is false.
     */
    private boolean isStop = false;
    /**
     * Code returned by generateCode; validCode sends it back with the access token, so it stays
     * null until generation succeeds.
     */
    private String token_code;
    /**
     * Gate for the polling loop; once false, CheckRunnable neither validates nor reschedules
     * itself.
     */
    private boolean canCheck = true;

    /**
     * Self-rescheduling check: each run validates the code and queues the next run ten seconds
     * later on mHandler, until canCheck is cleared.
     */
    private Runnable CheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (canCheck) {
                validCode();
                mHandler.postDelayed(this, 10 * 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RequestUtils.showNetAlert(this);
        // The record extra must be present, because its product name and live room id are read
        // right away.
        record = (ClassRecord) getIntent().getSerializableExtra("record");
        GoogleUtils
                .screenLoad("直播听课页:" + record.getProductName());
        iv = findViewById(R.id.iv);
        pv = findViewById(R.id.pv);
        sv = findViewById(R.id.sv);
        holder = sv.getHolder();
        // Registers this activity for surface events; surfaceCreated later replaces holder with
        // the live one.
        holder.addCallback(this);
        // The player must exist before DWLive is built, since the same instance is passed into its
        // constructor.
        initPlayer();

        UserInfo userInfo = MyApp.getInstance().getUserInfo();
        String nickName = userInfo.getName();
        dwLive = new DWLive(getApplicationContext(), dwLiveListener,
                pv, player, "YOUR_CC_LIVE_USER_ID",
                record.getProduct().getLiveRoomId(), nickName);
        HttpUtil.LOG_LEVEL = HttpUtil.HttpLogLevel.DETAIL;
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The interaction tab is shown first, and the instance is kept so later tab switches and
        // chat delivery reuse it.
        if (interactionFragment == null) {
            interactionFragment = InteractionFragment.newInstance("");
        }
        transaction.replace(R.id.fragment_class, interactionFragment);
        transaction.commit();

        // Starts the token-code exchange; polling only begins if this request succeeds.
        generateCode();
    }


    @Override
    protected void onDestroy() {
        // The session is stopped before teardown, pending requests are cancelled by tag and the
        // queued check is removed; clearing canCheck also keeps a run that still fires from
        // scheduling another.
        dwLive.stop();
        super.onDestroy();
        RequestManager.cancelAll(TAG);
        mHandler.removeCallbacks(CheckRunnable);
        canCheck = false;
    }

    @Override
    public boolean isRequestHeadersAllowed() {
        return false;
    }

    @Override
    public boolean isRequestBodyAllowed() {
        return false;
    }

    @Override
    public boolean isCancelButtonAllowed() {
        return false;
    }


    @Override
    protected int initPageLayoutID() {
        return R.layout.activity_live_play;
    }

    /**
     * Back closes the screen; the two tab layouts swap highlight and text colour and replace the
     * single fragment container.
     */
    @OnClick({R.id.go_back, R.id.layout_live_hudong, R.id.layout_live_gonggao})
    public void click(View v) {
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.layout_live_gonggao:
                layout_live_hudong.setBackgroundResource(0);
                layout_live_gonggao.setBackgroundResource(R.drawable.switch_selected_without_arrow);
                tv_hudong.setTextColor(getResources().getColor(R.color.live_title_color_black));
                tv_gonggao.setTextColor(getResources().getColor(R.color.live_title_color_red));
                FragmentTransaction transaction2 = fragmentManager.beginTransaction();
                // Created lazily once, so returning to this tab shows the same fragment instance.
                if (noticeFragment == null) {
                    noticeFragment = NoticeFragment.newInstance(record);
                }
                transaction2.replace(R.id.fragment_class, noticeFragment);
                transaction2.commit();
                break;
            case R.id.layout_live_hudong:
                layout_live_gonggao.setBackgroundResource(0);
                layout_live_hudong.setBackgroundResource(R.drawable.switch_selected_without_arrow);
                tv_hudong.setTextColor(getResources().getColor(R.color.live_title_color_red));
                tv_gonggao.setTextColor(getResources().getColor(R.color.live_title_color_black));
                FragmentTransaction transaction1 = fragmentManager.beginTransaction();
                if (interactionFragment == null) {
                    interactionFragment = InteractionFragment.newInstance("");
                }
                transaction1.replace(R.id.fragment_class, interactionFragment);
                transaction1.commit();
                break;
        }
    }

    /**
     * Sets up low-latency FFmpeg demuxing (a two-second analysis window in microseconds, with
     * input buffering off) and registers this activity as the player's listener for every event it
     * handles.
     */
    private void initPlayer() {
        player = new IjkMediaPlayer();
        player.setAvOption(AvFormatOption_HttpDetectRangeSupport.Disable);
        player.setAvFormatOption("analyzeduration", "2000000");
        player.setAvFormatOption("fflags", "nobuffer");
        player.setAvFormatOption("probsize", "4096");
        player.setOverlayFormat(AvFourCC.SDL_FCC_RV32);
        player.setAvCodecOption("skip_loop_filter", "48");
        player.setFrameDrop(-1);
        player.setOnPreparedListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnErrorListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnCompletionListener(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Keeps the screen awake during playback and stores the holder that onResume and
        // onCompletion pass to DWLive.
        player.setScreenOnWhilePlaying(true);
        holder = surfaceHolder;
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format,
                               int width, int height) {
        Log.i("demo", "surfaceChanged");
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        Log.i("demo", "surfaceDestroyed");
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        Log.i("demo", "onPrepared");
        // Playback starts as soon as the stream is prepared; no other code calls start.
        player.start();
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
                                   int sar_num, int sar_den) {
        Log.i("demo", "onVideoSizeChangedwidth" + width + "height" + height);
        // Fits the SurfaceView to the video's aspect ratio inside its current bounds.
        sv.setLayoutParams(getRatioLayoutParams(sv, width, height));
    }

    /**
     * Scales the video by the smaller of the two view-to-video ratios so it fits without cropping;
     * for example, a 1080x600 view and a 640x480 video give ratios 1.6875 and 1.25, so 1.25 is
     * used and the result is 800x600. If the view has not been measured yet, both ratios are 0 and
     * the result is 0x0.
     */
    private ViewGroup.LayoutParams getRatioLayoutParams(View view, int width, int height) {
        double viewWidth = view.getWidth();
        double viewHeight = view.getHeight();

        double widthRatio = viewWidth / width;
        double heightRatio = viewHeight / height;

        double resultRatio = (widthRatio > heightRatio ? heightRatio : widthRatio);

        int resultWidth = (int) (width * resultRatio);
        int resultHeight = (int) (height * resultRatio);

        // The SurfaceView's own params object is changed and returned, whatever view was passed
        // in.
        ViewGroup.LayoutParams lp = sv.getLayoutParams();
        lp.width = resultWidth;
        lp.height = resultHeight;
        return lp;
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        Log.i("demo", "player onError");
        // Returning false tells the player the error was not handled here.
        return false;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing ends the live session; onResume starts a fresh one.
        dwLive.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate, so holder already holds sv's holder even before surfaceCreated has
        // fired.
        dwLive.startInit(holder);
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        // A stream that ends while the room is still live is restarted by stopping and
        // re-initialising the session; during preparing or after finish it is left alone.
        if (dwLive != null && !isStop) {
            dwLive.stop();
            dwLive.startInit(holder);
        }
    }

    /**
     * Receives room events from DWLive and forwards those the UI uses to mHandler.
     */
    private DWLiveListener dwLiveListener = new DWLiveListener() {
        @Override
        public void onQuestion(Question question) {
            Log.i("demo", "onQuestion:" + question.toString());
            Message msg = new Message();
            msg.what = QUESTION;
            msg.obj = question.toString();
        }

        @Override
        public void onAnswer(Answer answer) {
            Log.i("demo", "onAnswer:" + answer.toString());
            Message msg = new Message();
            msg.what = ANSWER;
            msg.obj = answer.toString();
        }

        @Override
        public void onLiveStatusChange(DWLive.PlayStatus status) {
            CLogs.l("onLiveStatusChange:" + status);
            switch (status) {
                case PREPARING:
                    isStop = true;
                    break;
                case PLAYING:
                    isStop = false;
                    mHandler.sendEmptyMessage(LIVE_PLAYING);
                    break;
                case FINISH:
                    isStop = true;
                    mHandler.sendEmptyMessage(LIVE_FINISH);
                    break;
            }
        }

        @Override
        public void onPublicChatMessage(ChatMessage msg) {
            Log.i("demo", "onPublicChatMessage:" + msg);
            // Public and both kinds of private chat message share one handler branch, so all three
            // appear the same way in the chat list.
            Message handlerMsg = new Message();
            handlerMsg.what = PUBLIC_MSG;
            handlerMsg.obj = msg;
            mHandler.sendMessage(handlerMsg);
        }

        @Override
        public void onPrivateQuestionChatMessage(ChatMessage msg) {
            Log.i("demo", "onPrivateQuestionChatMessage:" + msg);
            Message handlerMsg = new Message();
            handlerMsg.what = PRIVATE_QUESTION_MSG;
            handlerMsg.obj = msg;
            mHandler.sendMessage(handlerMsg);
        }

        @Override
        public void onPrivateAnswerChatMessage(ChatMessage msg) {
            Log.i("demo", "onPrivateAnswerChatMessage:" + msg);
            Message handlerMsg = new Message();
            handlerMsg.what = PRIVATE_ANSWER_MSG;
            handlerMsg.obj = msg;
            mHandler.sendMessage(handlerMsg);
        }

        @Override
        public void onUserCountMessage(int count) {
            Message msg = new Message();
            msg.what = USER_COUNT;
            // The count is boxed into an Integer for msg.obj.
            msg.obj = count;
            mHandler.sendMessage(msg);
        }

        @Override
        public void onNotification(String msg) {
            Log.i("demo", "onNotification:" + msg);
        }

        @Override
        public void onInformation(String msg) {
            Log.i("demo", "information:" + msg);
        }

        @Override
        public void onException(DWLiveException exception) {
            Log.e("demo", exception.getMessage() + "");
        }

        @Override
        public void onInitFinished(Viewer viewer, RoomInfo roomInfo) {
            Message msg = new Message();
            // Sends the viewer name the session reports after initialisation.
            msg.obj = viewer.getName();
            msg.what = USER_NAME;
            mHandler.sendMessage(msg);
        }
    };

    /**
     * Sends text to public chat; it does nothing when there is no session, and any exception from
     * the send is caught and dropped.
     */
    public void sendMessage(String msg) {
        if (dwLive != null) {
            try {
                dwLive.sendPublicChatMsg(msg);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Created as a field of the activity, so its messages run on the main thread and may touch
     * views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PUBLIC_MSG:
                case PRIVATE_QUESTION_MSG:
                case PRIVATE_ANSWER_MSG:
                    ChatMessage chatMessage = (ChatMessage) msg.obj;
                    String userName = chatMessage.getUserName();
                    ChatMsgEntity entity = new ChatMsgEntity();
                    entity.setDate(chatMessage.getTime());
                    entity.setMessage(chatMessage.getMessage());
                    entity.setName(userName);
                    // Message type is false for messages from the user named host_user and true
                    // for everyone else, which lets the chat list tell the host's lines apart.
                    entity.setMsgType(chatMessage.getUserName().equals("host_user") ? false
                            : true);
                    // Chat that arrives while the notice tab is shown still goes to the kept
                    // interaction fragment.
                    if (interactionFragment != null) {
                        interactionFragment.addChatMsg(entity);
                    }
                    break;
                case LIVE_PLAYING:
                    // When playback starts, the finished banner and the iv image are hidden;
                    // LIVE_FINISH shows the banner again but leaves iv hidden.
                    tv_live_finish.setVisibility(View.GONE);
                    iv.setVisibility(View.GONE);
                    break;
                case LIVE_FINISH:
                    tv_live_finish.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 生成token对应的code
     */
    private void generateCode() {
        // Requests a code for the current access token; the token goes in the query string and the
        // POST carries no body.
        StringBuffer sbf = new StringBuffer();
        sbf.append("https://appapi.example/api/accounts/generate_code");
        sbf.append("?access_token=");
        sbf.append(MyApp.getInstance().getAccessToken());
        RequestUtils.postStringWithTag(sbf.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResultBean<String> result = JsonUtils.fromJson(response,
                                new TypeToken<ResultBean<String>>() {
                                }.getType());
                        // A null parse result counts as a network error, success stores the code
                        // and starts polling, and any other reply shows the server's message with
                        // no polling.
                        if (result == null) {
                            ToastUtils.showNetErrorToast();
                        } else if (result.getSuccess()) {
                            token_code = result.getResult();
                            // Posting without delay runs the first validation at once; later runs
                            // follow every ten seconds.
                            mHandler.post(CheckRunnable);
                        } else {
                            ToastUtils.showToast(mContext, result.getMessage());
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ToastUtils.showToast(mContext, getResources().getString(R.string.server_error));
                    }
                }, TAG);

    }

    /**
     * 校验code
     */
    private void validCode() {
        // Checks that the stored code is still valid for this access token; it is called only from
        // CheckRunnable.
        StringBuffer sbf = new StringBuffer();
        sbf.append("https://appapi.example/api/accounts/valid_code");
        sbf.append("?access_token=");
        sbf.append(MyApp.getInstance().getAccessToken());
        sbf.append("&code=");
        sbf.append(token_code);
        RequestUtils.postStringWithTag(sbf.toString(),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        ResultBean<String> result = JsonUtils.fromJson(response,
                                new TypeToken<ResultBean<String>>() {
                                }.getType());
                        if (result == null) {
                            ToastUtils.showNetErrorToast();
                        } else if (!result.getSuccess()) {
                            // A rejected code stops polling before the dialog appears, so no
                            // second dialog can be queued by a later check.
                            mHandler.removeCallbacks(CheckRunnable);
                            canCheck = false;

                            // The dialog cannot be dismissed, so the only way out is its confirm
                            // button.
                            AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                                    .setTitle(
                                            "提示")
                                    .setMessage(result.getMessage())
                                    .setPositiveButton(
                                            "确定",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog,
                                                                    int which) {
                                                    Intent intent = new Intent(
                                                            LivePlayActivity.this,
                                                            LoginIndexActivity.class);
                                                    // The new task and clear task flags clear the whole
                                                    // back stack, so the user cannot return to this
                                                    // screen after logging in again.
                                                    intent.putExtra("toLoginPage", true);
                                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }).create();
                            alertDialog.setCancelable(false);
                            alertDialog.show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Transport errors only show a toast; the polling loop keeps running and
                        // retries on the next tick.
                        ToastUtils.showToast(mContext, getResources().getString(R.string.server_error));
                    }
                }, TAG);

    }

}
