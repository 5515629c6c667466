/*
 * enterCard logs user 1 in, fills name, phone, card number and password, then taps next. One card
 * used here credits the balance; another lists products to choose from. products polls until the
 * product list exists with three rows. owned scans the server's classes table for a class of user
 * 1 for one product.
 */
package com.rendanor.activity.personcenter.studycard;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.rendanor.StubServerTest;
import com.rendanor.activity.classcentral.MyClassActivity;
import com.rendanor.activity.personcenter.account.AccountActivity;
import com.rendanor.app.MyApp;
import com.rendanor.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class RegisterStudyCardActivityTest extends StubServerTest {

    @Test
    public void rechargeCardAddsItsAmountAndOpensTheAccount() {
        RegisterStudyCardActivity activity = enterCard("CZ201600001", "825416");
        waitFor("the recharge", () -> "您已成功充值：50.0".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(AccountActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The balance was 100.0 before the recharge (see the failure test), so 100.0 + 50.0 =
        // 150.0.
        assertEquals(150.0, server.find("users", "id", "1").get("balance").getAsDouble(), 0);
        JsonObject record = server.find("money_records", "order_code", "CZ201600001");
        // The recharge is recorded with status 2 and the card's amount.
        assertEquals(2, record.get("status").getAsInt());
        assertEquals(50.0, record.get("amount").getAsDouble(), 0);
    }

    @Test
    public void courseCardUnlocksTheRequiredAndChosenCourses() {
        RegisterStudyCardActivity activity = enterCard("KC201600001", "370945");
        ListView items = products(activity);
        // The card offers 3 products, of which 2 may be chosen and the first 1 is required.
        assertEquals(" * 3产品选2，前1个是必选产品",
                ((TextView) activity.findViewById(R.id.study_card_info)).getText().toString());
        CheckBox required = items.getChildAt(0).findViewById(R.id.isCheakBox);
        assertTrue(required.isChecked());
        // The required product starts ticked and cannot be unticked; ticking row 2 as well makes
        // two choices, which is within the limit.
        assertFalse(required.isClickable());
        items.getChildAt(2).findViewById(R.id.isCheakBox).performClick();
        activity.findViewById(R.id.step2_next_step).performClick();

        // The course list view does not exist until the next step is shown, hence the null check
        // before counting its two rows.
        waitFor("the unlocked courses", () -> activity.findViewById(R.id.study_card_course_list) != null
                && ((ListView) activity.findViewById(R.id.study_card_course_list)).getChildCount() == 2);
        String courses = visibleText(activity.findViewById(R.id.study_card_course_list));
        assertTrue(courses, courses.startsWith("教师招考网校精讲班\n"));
        // The second unlocked course is shown with its expiry date.
        assertTrue(courses, courses.contains("教师招考面试直播课\n2030-01-31\n"));
        assertTrue(owned(202) && owned(102));
        // Product 401 was offered but not chosen, so no class exists for it.
        assertFalse(owned(401));
        activity.findViewById(R.id.go_to_course).performClick();
        assertEquals(MyClassActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
    }

    @Test
    public void wrongPasswordAndUsedCardShowTheServersMessage() {
        enterCard("CZ201600001", "000000");
        waitFor("the wrong password", () -> "学习卡卡号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // After the wrong password, the card is marked as used by user 2, so the right password
        // now gets the used-card message and the balance stays 100.0.
        server.find("card_nos", "code", "CZ201600001").addProperty("used_by", 2);
        enterCard("CZ201600001", "825416");
        waitFor("the used card", () -> "该学习卡已被使用".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(100.0, server.find("users", "id", "1").get("balance").getAsDouble(), 0);
    }

    @Test
    public void choosingMoreThanTheCardAllowsIsRefused() {
        RegisterStudyCardActivity activity = enterCard("KC201600001", "370945");
        ListView items = products(activity);
        items.getChildAt(1).findViewById(R.id.isCheakBox).performClick();
        // Rows 1 and 2 together with the required row make three choices, one over the limit of
        // two. This is refused locally with an immediate toast, and nothing is unlocked.
        items.getChildAt(2).findViewById(R.id.isCheakBox).performClick();
        activity.findViewById(R.id.step2_next_step).performClick();
        assertEquals("最多只能选择2门课程", ShadowToast.getTextOfLatestToast());
        assertFalse(owned(202));
    }

    private RegisterStudyCardActivity enterCard(String code, String password) {
        MyApp.getInstance().login(server.issueToken(server.find("users", "id", "1")));
        RegisterStudyCardActivity activity = Robolectric.buildActivity(RegisterStudyCardActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.register_card_name)).setText("测试用户");
        ((EditText) activity.findViewById(R.id.register_card_phone)).setText("13800000000");
        ((EditText) activity.findViewById(R.id.register_card_no)).setText(code);
        ((EditText) activity.findViewById(R.id.register_card_passwd)).setText(password);
        activity.findViewById(R.id.go_step2).performClick();
        return activity;
    }

    private static ListView products(RegisterStudyCardActivity activity) {
        // The product list view is looked up on each poll, since it is null until the card has
        // been checked.
        waitFor("the card's products", () -> activity.findViewById(R.id.study_card_item_list) != null
                && ((ListView) activity.findViewById(R.id.study_card_item_list)).getChildCount() == 3);
        return activity.findViewById(R.id.study_card_item_list);
    }

    /** Whether user 1 has a class of the product. */
    private static boolean owned(long productId) {
        // Returns true on the first match and false when no row matches. getAsLong expects user_id
        // and product_id on every row.
        for (JsonElement e : server.table("classes")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("user_id").getAsLong() == 1 && c.get("product_id").getAsLong() == productId) {
                return true;
            }
        }
        return false;
    }
}
