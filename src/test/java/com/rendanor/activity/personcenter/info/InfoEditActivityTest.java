/*
 * Tests user 1's profile edit screen: saving the name, gender, address, e-mail and a picked
 * avatar, refusing a malformed e-mail before any request, and changing the password. open logs in
 * and loads the user info first, because the form fields are expected to hold the loaded user's
 * values. Results are checked in the stub's users and uploads rows and in toasts.
 */
package com.rendanor.activity.personcenter.info;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.gson.JsonObject;
import com.rendanor.StubServerTest;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.service.UserService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class InfoEditActivityTest extends StubServerTest {

    @Test
    public void savesTheProfileWithAPickedAvatar() throws Exception {
        InfoEditActivity edit = open();
        EditText name = edit.findViewById(R.id.user_name);
        assertEquals("测试用户", name.getText().toString());
        assertEquals("13800000000", ((EditText) edit.findViewById(R.id.mobile_phone)).getText().toString());
        name.setText("王小明");
        ((Spinner) edit.findViewById(R.id.grender)).setSelection(1);
        ((EditText) edit.findViewById(R.id.address)).setText("上海市徐汇区");
        ((EditText) edit.findViewById(R.id.email)).setText("xiaoming@mail.example");

        // Choosing a portrait starts an ACTION_PICK intent for a result, which the test answers
        // itself.
        edit.findViewById(R.id.choose_portrait).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File picture = new File(edit.getCacheDir(), "avatar.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8×8 PNG is written to the cache dir so the screen gets a real image file to read
            // and upload.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Returning RESULT_OK with the file's Uri makes the preview view visible.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(View.VISIBLE, edit.findViewById(R.id.head_portrait_pre).getVisibility());

        edit.findViewById(R.id.improve_info_submit).performClick();
        waitFor("the saved profile", () -> "资料保存成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject user = server.find("users", "id", "1");
        assertEquals("王小明", user.get("full_name").getAsString());
        // Spinner position 1 is stored as gender 2.
        assertEquals(2, user.get("gender").getAsInt());
        assertEquals("上海市徐汇区", user.get("address").getAsString());
        assertEquals("xiaoming@mail.example", user.get("email").getAsString());
        // The upload is found through the path the user row now holds, and its decoded data must
        // equal the written PNG bytes exactly.
        JsonObject upload = server.find("uploads", "path", user.get("avatar_path").getAsString());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Base64.getDecoder().decode(upload.get("data").getAsString()));
        // The app reloads the user after saving, and the loaded avatar path must match the
        // server's.
        waitFor("the reloaded user", () -> user.get("avatar_path").getAsString()
                .equals(MyApp.getInstance().getUserInfo().getAvatar_path()));
    }

    @Test
    public void aBadEmailIsRefusedBeforeSending() {
        InfoEditActivity edit = open();
        ((EditText) edit.findViewById(R.id.email)).setText("xiaoming@");
        edit.findViewById(R.id.improve_info_submit).performClick();
        assertEquals("请输入正确的邮箱", ShadowToast.getTextOfLatestToast());
        assertEquals("tester@mail.example", server.find("users", "id", "1").get("email").getAsString());
    }

    @Test
    public void changesThePasswordOnlyWithTheRightOldOne() {
        InfoEditActivity edit = open();
        edit.findViewById(R.id.change_passwd_tab).performClick();
        // The password form lives in a fragment; executing pending transactions puts its views in
        // place before they are looked up.
        edit.getFragmentManager().executePendingTransactions();
        ((EditText) edit.findViewById(R.id.old_passwd)).setText("000000");
        ((EditText) edit.findViewById(R.id.new_passwd)).setText("654321");
        ((EditText) edit.findViewById(R.id.confirm_passwd)).setText("65432");
        // A confirmation that differs from the new password is caught before any request.
        edit.findViewById(R.id.change_passwd_submit).performClick();
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.confirm_passwd)).setText("654321");
        // The old password 000000 is wrong, so the server's refusal is waited for and the stored
        // 123456 stays.
        edit.findViewById(R.id.change_passwd_submit).performClick();
        waitFor("the server's refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("123456", server.find("users", "id", "1").get("password").getAsString());

        ((EditText) edit.findViewById(R.id.old_passwd)).setText("123456");
        // With the right old password, the server stores 654321.
        edit.findViewById(R.id.change_passwd_submit).performClick();
        waitFor("the changed password", () -> "密码修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("654321", server.find("users", "id", "1").get("password").getAsString());
    }

    /** Logged in with the user loaded, as the Mine tab leaves it, then Mine → edit. */
    private InfoEditActivity open() {
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
        // Loads the user info directly, the step the Mine tab would take, and a non-null uid marks
        // it loaded.
        UserService.loadUserInfo(null, null);
        waitFor("the user", () -> MyApp.getInstance().getUserInfo().getUid() != null);
        return Robolectric.buildActivity(InfoEditActivity.class).setup().get();
    }
}
