/*
 * Tests the class-work screens reached from the Mine tab: the list of a user's class works, its
 * empty page, handing in an answer with an attached file, and viewing a graded work. The helpers
 * chain in order. openMine switches the main tabs to index 3, openClassWorks taps the class-work
 * entry and builds the screen that starts, openWork taps a row's link and builds the next screen,
 * and pickFile runs the file chooser and hands its result back. Views are found by their exact
 * visible text through the recursive withText search.
 */
package com.rendanor.activity.personcenter.classwork;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rendanor.StubServerTest;
import com.rendanor.activity.MainTabActivity;
import com.rendanor.activity.product.ProductListActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;
import com.rendanor.common.file.FileChooser;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ClassWorksActivityTest extends StubServerTest {

    /**
     * Runs before each test, so every screen loads as user 1.
     */
    @Before
    public void logIn() {
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
    }

    @Test
    public void classWorksAreListedAndLoadMoreStopsAtTheLastPage() {
        ClassWorksActivity works = openClassWorks();
        String text = visibleText(works.findViewById(R.id.class_work_list));
        // Each row's text runs title, date range, status, teacher and the row's link, one per
        // line.
        assertTrue(text, text.contains("第一章作业\n2016-01-10至2030-12-31\n未提交\n张老师\n做作业"));
        assertTrue(text, text.contains("第二章作业\n2016-01-15至2030-12-31\n已通过\n李老师\n查看作业"));

        // A single load-more tap already reaches the last page here, so the footer then reads
        // 已经全部加载完毕.
        withText(works.findViewById(R.id.class_work_list), "查看更多").performClick();
        assertTrue(visibleText(works.findViewById(R.id.class_work_list)).contains("已经全部加载完毕"));
    }

    @Test
    public void withoutClassWorksGoBuyOpensTheCourseList() {
        // With the user_classworks table removed, the screen shows its none page with a go_buy
        // button instead of the list.
        server.data.remove("user_classworks");
        MainTabActivity main = openMine();
        main.findViewById(R.id.class_work).performClick();
        ClassWorksActivity works = Robolectric.buildActivity(ClassWorksActivity.class, nextStarted(main)).setup().get();
        // go_buy only exists once the none layout is in place, so finding it marks that page.
        waitFor("the none page", () -> works.findViewById(R.id.go_buy) != null);
        assertTrue(visibleText(works.findViewById(R.id.calss_work_list_area)).contains("啊哦，您还没有作业哦！"));
        works.findViewById(R.id.go_buy).performClick();
        assertEquals(ProductListActivity.class.getName(), nextStarted(works).getComponent().getClassName());
    }

    @Test
    public void classWorksGivenAfterTheNonePageAreListed() {
        ActivityController<ClassWorksActivity> controller = Robolectric.buildActivity(ClassWorksActivity.class).setup();
        ClassWorksActivity works = controller.get();
        // Each step waits for allAnswered as well as the view, so no reply to an earlier load is
        // still pending when the data changes.
        waitFor("the class works", () -> works.findViewById(R.id.class_work_list) != null && allAnswered());
        JsonElement given = server.data.remove("user_classworks");
        // Pausing and resuming reloads the list, so the screen must go from the list to the none
        // page and back as the table is removed and restored.
        controller.pause().resume();
        waitFor("the none page", () -> works.findViewById(R.id.go_buy) != null && allAnswered());
        server.data.add("user_classworks", given);
        controller.pause().resume();
        waitFor("the class works", () -> works.findViewById(R.id.class_work_list) != null && allAnswered());
        assertTrue(visibleText(works.findViewById(R.id.class_work_list)).contains("第一章作业"));
    }

    @Test
    public void aClassWorkIsHandedInWithTextAndAFile() throws Exception {
        DoClassWorkActivity work = openWork("做作业", DoClassWorkActivity.class);
        TextView demand = work.findViewById(R.id.class_work_demand);
        waitFor("the demand", () -> demand.getText().length() > 0);
        assertEquals("结合实例，简述素质教育的内涵。", demand.getText().toString());
        assertEquals("第一章作业", ((TextView) work.findViewById(R.id.title)).getText().toString());

        ((EditText) work.findViewById(R.id.my_class_work)).setText("素质教育面向全体学生。");
        // The file is written at the root of external storage, the folder in which pickFile
        // expects the chooser to list it.
        File answer = new File(Environment.getExternalStorageDirectory(), "answer.txt");
        Files.write(answer.toPath(), "我的答案".getBytes(StandardCharsets.UTF_8));
        pickFile(work, "answer.txt");
        // The tip shows the picked file's absolute path.
        assertEquals(answer.getAbsolutePath(), ((TextView) work.findViewById(R.id.attached_file_tip)).getText().toString());

        work.findViewById(R.id.do_class_work_submit).performClick();
        waitFor("the answer", () -> "作业提交成功".equals(ShadowToast.getTextOfLatestToast()));
        // Row id 2 is the work behind the 做作业 link. Status 1, the answer text and the Base64 file
        // data show that both the text and the file reached the server.
        JsonObject row = server.find("user_classworks", "id", "2");
        assertEquals(1, row.get("status").getAsInt());
        assertEquals("素质教育面向全体学生。", row.get("answer_text").getAsString());
        assertEquals("我的答案", new String(Base64.getDecoder().decode(row.get("answer_file_data").getAsString()),
                StandardCharsets.UTF_8));
    }

    @Test
    public void aClassWorkNeedsAnAnswerAndRefusesOtherFileTypes() throws Exception {
        DoClassWorkActivity work = openWork("做作业", DoClassWorkActivity.class);
        // With neither text nor a file, the screen refuses before sending anything.
        work.findViewById(R.id.do_class_work_submit).performClick();
        assertEquals("请填写答案或选择附件", ShadowToast.getTextOfLatestToast());

        Files.write(new File(Environment.getExternalStorageDirectory(), "answer.pdf").toPath(), new byte[]{1});
        pickFile(work, "answer.pdf");
        // The .pdf is refused with a toast, and the next submit shows no attachment was kept; row
        // 2's status staying 0 shows nothing was sent.
        assertEquals("选择的文件格式必须为zip rar doc txt!", ShadowToast.getTextOfLatestToast());
        work.findViewById(R.id.do_class_work_submit).performClick();
        assertEquals("请填写答案或选择附件", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.find("user_classworks", "id", "2").get("status").getAsInt());
    }

    @Test
    public void aGradedClassWorkShowsTheTeachersReplyAndItsFile() {
        CheckClassWorkActivity check = openWork("查看作业", CheckClassWorkActivity.class);
        TextView reply = check.findViewById(R.id.class_work_reply);
        waitFor("the reply", () -> reply.getText().length() > 0);
        String text = visibleText(check.getWindow().getDecorView());
        assertTrue(text, text.contains("列举教师的三项法定义务。\n遵守宪法和法律；贯彻教育方针；关心爱护学生。\n回答完整，通过。"));

        // The download tap hands exactly one request to the system DownloadManager, carrying the
        // reply file's URL.
        check.findViewById(R.id.reply_file_download).performClick();
        DownloadManager downloads = (DownloadManager) check.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("http://download.example/uploads/classworks/1/reply.doc",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertTrue(visibleText(check.findViewById(R.id.reply_file_download_tip)).startsWith("附件下载至："));
    }

    private MainTabActivity openMine() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(3);
        // The Mine tab's content is built after the switch, so the class_work entry is waited for.
        waitFor("the mine tab", () -> main.findViewById(R.id.class_work) != null);
        return main;
    }

    /** Mine → 作业批改, once the list has arrived. */
    private ClassWorksActivity openClassWorks() {
        MainTabActivity main = openMine();
        main.findViewById(R.id.class_work).performClick();
        ClassWorksActivity works = Robolectric.buildActivity(ClassWorksActivity.class, nextStarted(main)).setup().get();
        // Both the list view and its first row's title must be present before the screen is
        // returned.
        waitFor("the class works", () -> works.findViewById(R.id.class_work_list) != null
                && visibleText(works.findViewById(R.id.class_work_list)).contains("第一章作业"));
        return works;
    }

    /** Taps the row's operate link (做作业 / 查看作业) and opens the screen it starts. */
    private <T extends Activity> T openWork(String operate, Class<T> screen) {
        ClassWorksActivity works = openClassWorks();
        withText(works.findViewById(R.id.class_work_list), operate).performClick();
        // The intent the row tap started is fed to a newly built activity, since Robolectric does
        // not launch started activities by itself.
        return Robolectric.buildActivity(screen, nextStarted(works)).setup().get();
    }

    /** 选择附件 → the file in the chooser → back with it. */
    private void pickFile(DoClassWorkActivity work, String name) {
        work.findViewById(R.id.choose_attached_file).performClick();
        Intent choose = nextStarted(work);
        // The chooser is built from the same intent, so its result can be matched back to that
        // request.
        FileChooser chooser = Robolectric.buildActivity(FileChooser.class, choose).setup().get();
        ListView files = chooser.findViewById(R.id.file_list);
        View row = withText(files, name);
        // performItemClick needs the row's adapter position, which is taken from the found view.
        files.performItemClick(row, files.getPositionForView(row), 0);
        // The original intent is passed so the work screen receives the chooser's result code and
        // data under the request it made.
        shadowOf(work).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /**
     * Depth-first search that tests a view before its children, returning the first TextView whose
     * text equals the given text exactly, or null.
     */
    private static View withText(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
