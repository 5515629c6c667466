/*
 * Drives the live player for a class opened from my classes. The room's play state from the live
 * SDK switches the cover, the player and the finished label. The notice tab shows the product's
 * HTML, and chat messages are echoed back. An empty message is refused, and another device taking
 * the session ends viewing with a dialog that leads to the login landing page. Every test builds
 * the player from fromMyClasses, an intent holding a ClassRecord built around product 101.
 */
package com.rendanor.activity.live;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.rendanor.StubServerTest;
import com.rendanor.activity.login.LoginIndexActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.bean.ClassRecord;
import com.rendanor.bean.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LivePlayActivityTest extends StubServerTest {

    @Before
    public void logIn() {
        JsonObject user = server.find("users", "id", "1");
        MyApp.getInstance().login(server.issueToken(user));
        // The user info is set as well as the token; the echoed chat line is expected to show the
        // user's name, tester.
        MyApp.getInstance().setUserInfo(new Gson().fromJson(user, UserInfo.class));
    }

    @Test
    public void liveClassShowsRoomStateAndEchoesChat() {
        LivePlayActivity play = Robolectric.buildActivity(LivePlayActivity.class, fromMyClasses()).setup().get();
        View finished = play.findViewById(R.id.tv_live_finish);

        // Setting room101 to PLAYING should hide the cover image and start the player. FINISH then
        // shows the finished label and stops the player.
        DWLive.setRoomStatus("room101", DWLive.PlayStatus.PLAYING);
        waitFor("the live to play", () -> play.findViewById(R.id.iv).getVisibility() == View.GONE);
        assertEquals(View.GONE, finished.getVisibility());
        IjkMediaPlayer player = ReflectionHelpers.getField(play, "player");
        assertTrue(player.isPlaying());
        DWLive.setRoomStatus("room101", DWLive.PlayStatus.FINISH);
        waitFor("the live to finish", () -> finished.getVisibility() == View.VISIBLE);
        assertFalse(player.isPlaying());

        // The wait checks that the notice web view exists and has been given data before its HTML
        // is compared.
        play.findViewById(R.id.layout_live_gonggao).performClick();
        waitFor("the notice", () -> play.findViewById(R.id.wv_detail) != null
                && shadowOf(play.<WebView>findViewById(R.id.wv_detail)).getLastLoadData() != null);
        assertEquals("<p>笔试冲刺直播</p>", shadowOf(play.<WebView>findViewById(R.id.wv_detail)).getLastLoadData().data);
        play.findViewById(R.id.layout_live_hudong).performClick();
        // The queued work from the tab switch is drained so the chat field and list are ready to
        // use.
        shadowOf(Looper.getMainLooper()).idle();

        EditText field = play.findViewById(R.id.field_message);
        field.setText("老师好");
        play.findViewById(R.id.btn_send).performClick();
        ListView chat = play.findViewById(R.id.lv_chat);
        // The sent message comes back as the only chat entry, showing the name and text on
        // separate lines, and the input field is emptied afterwards.
        waitFor("the echoed message", () -> chat.getAdapter().getCount() == 1);
        String line = visibleText(chat.getAdapter().getView(0, null, chat));
        assertTrue(line, line.contains("tester\n老师好"));
        assertEquals("", field.getText().toString());
    }

    @Test
    public void emptyChatMessageIsNotSent() {
        LivePlayActivity play = Robolectric.buildActivity(LivePlayActivity.class, fromMyClasses()).setup().get();
        // With the field empty, the send is refused with a toast and nothing enters the chat list.
        play.findViewById(R.id.btn_send).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, play.<ListView>findViewById(R.id.lv_chat).getAdapter().getCount());
    }

    @Test
    public void watchingElsewhereFailsTheSessionCheckAndSendsUserToLanding() throws Exception {
        LivePlayActivity play = Robolectric.buildActivity(LivePlayActivity.class, fromMyClasses()).setup().get();
        // The player asks the server for a session code once it starts; the test waits until user
        // 1 has one.
        waitFor("the session code", () -> {
            synchronized (server) { // the server changes its tables under this lock
                return server.find("live_codes", "user_id", "1") != null;
            }
        });
        String code = server.find("live_codes", "user_id", "1").get("code").getAsString();

        // the same account opens a live class on another device
        HttpURLConnection other = (HttpURLConnection) new URL(server.getBaseUrl() + "/api/accounts/generate_code?access_token="
                + server.issueToken(server.find("users", "id", "1"))).openConnection();
        // A POST to generate_code with a freshly issued token for the same user replaces the
        // stored code, which the next assertion confirms.
        other.setRequestMethod("POST");
        assertEquals(200, other.getResponseCode());
        assertFalse(code.equals(server.find("live_codes", "user_id", "1").get("code").getAsString()));

        // Advancing the main looper's clock by ten seconds lets the player run its later session
        // check, which now fails because the code has changed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor("the failed check", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您的账号已在其他设备上观看直播，请重新登录", shadowOf(dialog).getMessage().toString());
        // Confirming the dialog starts the landing page with toLoginPage set and finishes the
        // player.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent landing = nextStarted(play);
        assertEquals(LoginIndexActivity.class.getName(), landing.getComponent().getClassName());
        assertTrue(landing.getBooleanExtra("toLoginPage", false));
        assertTrue(play.isFinishing());
    }

    /** The live class as my classes hands it over: the class record with its product. */
    private static Intent fromMyClasses() {
        // The record is built by hand with id 1, the product's id and name, and the full product
        // nested under product; Gson then maps it onto the ClassRecord bean.
        JsonObject product = server.find("products", "id", "101");
        JsonObject record = new JsonObject();
        record.addProperty("id", "1");
        record.add("product_id", product.get("id"));
        record.add("product_name", product.get("name"));
        record.add("product", product);
        Intent intent = new Intent(MyApp.getContext(), LivePlayActivity.class);
        intent.putExtra("record", new Gson().fromJson(record, ClassRecord.class));
        return intent;
    }
}
