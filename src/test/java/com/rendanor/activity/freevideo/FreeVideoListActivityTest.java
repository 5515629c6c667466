/*
 * Goes from the home screen to the free video list, switches between its two tabs, and opens a
 * video. Each tab switch reloads the list, and shown waits until the adapter holds the expected
 * number of rows with the given first row. Opening the first video checks its title and click
 * count. It also checks that the server's click counter for article 6 moved from 200 to 201 and
 * that the player received the video's URL.
 */
package com.rendanor.activity.freevideo;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rendanor.StubServerTest;
import com.rendanor.activity.MainTabActivity;
import com.rendanor.activity.classcentral.ClassDetailActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class FreeVideoListActivityTest extends StubServerTest {

    @Test
    public void homeOpensFreeVideosAndPlaysOne() {
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.index_free_videos).performClick();
        FreeVideoListActivity list = Robolectric.buildActivity(FreeVideoListActivity.class, nextStarted(main)).setup().get();
        // The first tab holds 2 videos. Each row's text is the title, a newline, then the click
        // count.
        shown(list, "微课堂：教育心理学\n200\n", 2);
        list.findViewById(R.id.weifangtan_btn).performClick();
        shown(list, "微访谈：面试经验分享\n90\n", 1);
        list.findViewById(R.id.weiketang_btn).performClick();
        // Switching back must replace the other tab's rows rather than add to them, so the count
        // is 2 again.
        ListView rows = shown(list, "微课堂：教育心理学\n200\n", 2);
        assertEquals("微课堂：说课技巧\n150\n", visibleText(row(rows, 1)));

        row(rows, 0).performClick();
        FreeVideoActivity video = Robolectric.buildActivity(FreeVideoActivity.class, nextStarted(list)).setup().get();
        TextView title = video.findViewById(R.id.video_title);
        waitFor("the video", () -> title.getText().length() > 0);
        assertEquals("微课堂：教育心理学", title.getText().toString());
        // The count shown is 201, one above the 200 in the list, and the server's article 6 holds
        // the same number, so opening the video counted exactly one view.
        assertEquals("201", video.<TextView>findViewById(R.id.click_number).getText().toString());
        assertEquals(201, server.find("articles", "id", "6").get("click").getAsInt());
        IjkMediaPlayer player = ReflectionHelpers.getField(video, "player");
        waitFor("the video to play", player::isPlaying);
        assertEquals(ClassDetailActivity.getVideoUrl("freevideo6"), player.getDataSource());
        // the tab shown again lists its videos once
        assertEquals(4, rows.getAdapter().getCount());
    }

    /** Waits for the shown tab's rows, the first of them given. */
    private static ListView shown(FreeVideoListActivity list, String first, int count) {
        // The adapter counts two entries besides the videos, so count + 2 is compared. The first
        // row is checked as well, because the count alone could match while the previous tab's
        // rows are still shown.
        waitFor("the tab's videos", () -> {
            ListView rows = list.findViewById(R.id.freevideos_list);
            return rows.getAdapter().getCount() == count + 2 && visibleText(row(rows, 0)).equals(first);
        });
        return list.findViewById(R.id.freevideos_list);
    }

    private static View row(ListView rows, int index) {
        // The index is shifted past the header views. getView with a null convertView builds a
        // fresh row, so rows outside the visible area can be read too.
        return rows.getAdapter().getView(index + rows.getHeaderViewsCount(), null, rows);
    }
}
