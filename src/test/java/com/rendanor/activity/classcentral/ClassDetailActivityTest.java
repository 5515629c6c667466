/*
 * Drives the class detail screen against the stub server. A logged-in user opens a class from the
 * class list, expands the chapter tree down to a lesson, plays it, and edits and saves that
 * lesson's note; a second test downloads a handout. Each test reaches the detail screen through
 * openClass, which builds the class list and feeds the intent that list started into a new detail
 * activity. Rows are found by their visible text through row, which first drains the main looper
 * so pending list changes are laid out. tap clicks a row and then drains again, so the expanded
 * children exist before the next lookup.
 */
package com.rendanor.activity.classcentral;

import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.rendanor.StubServerTest;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A tall screen, so that the opened chapter tree fits under the player. */
@Config(qualifiers = "h1200dp")
public class ClassDetailActivityTest extends StubServerTest {

    /**
     * Runs before every test so each screen loads its data as user 1, using a token the stub
     * server issues from its own users table.
     */
    @Before
    public void logIn() {
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
    }

    @Test
    public void aLessonFromTheChaptersPlaysAndTakesItsNote() {
        ClassDetailActivity detail = openClass("教师资格网校全程班");
        ListView chapters = detail.findViewById(R.id.new_category_list);
        // The chapters arrive asynchronously, so the test waits for the top-level category before
        // it switches tabs.
        waitFor("the chapters", () -> visibleText(chapters).contains("教师资格笔试"));
        // The notes are looked at once before a lesson plays: the tab's first view asks for the note of no lesson, an
        // answer that, on a first opening after the lesson started, races the lesson's note and may land last, blanking
        // it. Leaving the tab drops that request.
        detail.findViewById(R.id.tv_class_note).performClick();
        waitFor("the note tab", () -> detail.findViewById(R.id.field_note) != null);
        detail.findViewById(R.id.tv_class_category).performClick();
        waitFor("the chapters again", chapters::isShown);
        // Each tap opens one level of the tree: category, then subject, then chapter. The subject
        // row shows its lesson count of 3 before the chapter is opened.
        tap(chapters, "教师资格笔试");
        tap(chapters, "综合素质");
        assertTrue(visibleText(chapters), visibleText(chapters).contains("课时：3"));
        tap(chapters, "第一章 职业理念");
        // Playback is started by the lesson row's learn button, not by a click on the row itself.
        row(chapters, "第一节 教育观").findViewById(R.id.btn_class_learn).performClick();

        // The player is a private field, so it is read by reflection. Its data source is compared
        // with the URL that the activity's own getVideoUrl builds for lesson v201-1004.
        IjkMediaPlayer player = ReflectionHelpers.getField(detail, "player");
        waitFor("the lesson playing", player::isPlaying);
        assertEquals(ClassDetailActivity.getVideoUrl("v201-1004"), player.getDataSource());

        // Opening the note tab after playback loads that lesson's note. The wait checks both that
        // the field exists and that it holds the stored text, because the field may appear before
        // the note has been filled in.
        detail.findViewById(R.id.tv_class_note).performClick();
        waitFor("the lesson's note", () -> detail.findViewById(R.id.field_note) != null && ((EditText) detail
                .findViewById(R.id.field_note)).getText().toString().equals("教育观：素质教育面向全体学生。"));
        EditText note = detail.findViewById(R.id.field_note);
        note.setText("以学生为本");
        detail.findViewById(R.id.btn_save_note).performClick();
        // The note row of knowledge tree node 1004 is looked up once, before the wait. The wait
        // passes once its content equals the typed text.
        JsonObject saved = server.find("notes", "knowledge_tree_id", "1004");
        waitFor("the saved note", () -> saved.get("content").getAsString().equals("以学生为本"));
    }

    @Test
    public void handoutsOfTheClassAreDownloaded() {
        ClassDetailActivity detail = openClass("教师资格网校全程班");
        detail.findViewById(R.id.tv_class_handout).performClick();
        waitFor("the handouts", () -> detail.findViewById(R.id.lv_handout) != null
                && visibleText(detail.findViewById(R.id.lv_handout)).contains("讲义名称：综合素质讲义.pdf"));
        ListView handouts = detail.findViewById(R.id.lv_handout);
        row(handouts, "综合素质讲义.pdf").findViewById(R.id.btn_down).performClick();

        // The system DownloadManager is used, and Robolectric's shadow records its requests.
        // Exactly one request carrying the handout's full URL shows that one click queued one
        // download.
        DownloadManager downloads = (DownloadManager) detail.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("http://downloads.example/uploads/handouts/201/zonghe.pdf",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        // Only the toast's fixed prefix is checked; the text after it is not.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("讲义下载至："));
    }

    /** My classes → the class's row. */
    private ClassDetailActivity openClass(String name) {
        // setup() takes the activity through create, start and resume, after which the test waits
        // for its class rows.
        MyClassActivity classes = Robolectric.buildActivity(MyClassActivity.class).setup().get();
        ListView list = classes.findViewById(R.id.lv_class);
        waitFor("the classes", () -> visibleText(list).contains(name));
        row(list, name).performClick();
        // The intent that the class list started is used to build the detail activity, so the
        // detail screen gets the extras the row click put on it.
        return Robolectric.buildActivity(ClassDetailActivity.class, nextStarted(classes)).setup().get();
    }

    private static void tap(ListView list, String name) {
        View row = row(list, name);
        // performItemClick needs the row's adapter position, which getPositionForView derives from
        // the child view.
        list.performItemClick(row, list.getPositionForView(row), 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Only attached child views are searched, so a row outside the laid-out area is not found. The
     * tall-screen qualifier on the class keeps the opened tree laid out.
     */
    private static View row(ListView list, String name) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (visibleText(list.getChildAt(i)).contains(name)) {
                return list.getChildAt(i);
            }
        }
        // The failure message includes the list's visible text, which shows what was there instead
        // of the missing row.
        throw new AssertionError("no row " + name + " in\n" + visibleText(list));
    }
}
