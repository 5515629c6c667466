/*
 * Gives user 1 earnings of 20.0 and two invitations, logs in and waits for the shared config to
 * load before opening the share screen, then checks every figure it shows. The test then raises
 * the stored invitations to 3, refreshes and waits for the new count. Finally it taps each of the
 * first seven share targets and the copy-link item.
 */
package com.rendanor.activity.personcenter.setting;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.rendanor.StubServerTest;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.service.ConfigService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class ShareActivityTest extends StubServerTest {

    @Test
    public void showsInviteFiguresSharesAndCopiesTheLink() {
        JsonObject user = server.find("users", "id", "1");
        user.addProperty("earn_amount", 20.0);
        user.addProperty("invite_amount", 2);
        MyApp.getInstance().login(server.issueToken(user));
        // ConfigService.config is static and filled after login; the screen's figures need it, so
        // the test waits for one of its fields.
        waitFor("the config", () -> ConfigService.config.getSuc_buy_amount() != null);
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        TextView friends = share.findViewById(R.id.my_share_friends);
        waitFor("the user", () -> "2".equals(friends.getText().toString()));
        // The order is name, earnings, invitation count, three amounts and the invite button
        // label.
        assertEquals("tester\n20.0\n2\n￥10\n￥10\n￥100\n立即邀请\n", visibleText(share.findViewById(R.id.swipe_view)));

        user.addProperty("invite_amount", 3);
        share.onRefresh();
        // The first second of clock time brings up the refreshing toast; the second lets the
        // refresh go on to fetch the user again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("正在刷新...", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor("the refreshed user", () -> "3".equals(friends.getText().toString()));

        // Opens the board again before each of items 0 to 6, since each tap acts on the latest
        // dialog.
        for (int item = 0; item < 7; item++) {
            share.findViewById(R.id.go_share).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, none of the seven shares has left the failure toast as the latest one.
        assertNotEquals("分享失败啦", ShadowToast.getTextOfLatestToast());
        share.findViewById(R.id.go_share).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        // The board has eight items; index 7 is copy link.
        assertEquals(8, board.getListView().getAdapter().getCount());
        assertEquals("复制链接", board.getListView().getAdapter().getItem(7));
        shadowOf(board).clickOnItem(7);
        assertEquals("复制链接成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) share.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://share.example/invite", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
