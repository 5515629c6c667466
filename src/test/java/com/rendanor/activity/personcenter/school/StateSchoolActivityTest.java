/*
 * Logs user 1 in, opens the school list and waits for the adapter to report areas from the stub
 * server. It then checks the number of groups, two group headers, and the child count and one
 * child of the third group.
 */
package com.rendanor.activity.personcenter.school;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.rendanor.StubServerTest;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class StateSchoolActivityTest extends StubServerTest {

    @Test
    public void listsTheServedSchoolsByArea() {
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
        StateSchoolActivity schools = Robolectric.buildActivity(StateSchoolActivity.class).setup().get();
        ExpandableListView list = schools.findViewById(R.id.school_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // The areas arrive after the server answers, so the test polls for any group before
        // counting.
        waitFor("the areas", () -> adapter.getGroupCount() > 0);
        // 西藏 has no school, so it is not listed.
        assertEquals(3, adapter.getGroupCount());
        assertEquals("北京\n", visibleText(adapter.getGroupView(0, false, null, list)));
        assertEquals("广东\n", visibleText(adapter.getGroupView(2, false, null, list)));
        // The third area has two schools; child 1 renders its name, address and phone, one per
        // line.
        assertEquals(2, adapter.getChildrenCount(2));
        assertEquals("深圳福田分校\n深圳市福田区深南大道6008号\n0755-83660000\n",
                visibleText(adapter.getChildView(2, 1, true, null, list)));
    }
}
