/*
 * Drives the contacts screens end to end through Device against the test server. The tests first
 * seed users into the server's State while holding its lock, then sign in. Each test opens the
 * contacts list from the drawer's third item and adds contacts in AddContactsActivity by searching
 * their mobiles. It then checks the list order, the letter-bar jump, deletion, and the toasts for
 * duplicate and unknown numbers. The helpers run in a chain: search types the mobile and presses
 * Enter, findAndAdd waits for exactly one matching row before clicking add, and expectToast counts
 * toasts before acting.
 */
package com.lanvozo.qbb.ui.activity;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvozo.qbb.Device;
import com.lanvozo.qbb.api.bean.user_manager.ContactInfoBean;
import com.lanvozo.qbb.ui.activity.agreement.AddContactsActivity;
import com.lanvozo.qbb.utils.MD5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import server.StandInRunner;
import server.State;

import static org.junit.Assert.assertEquals;

@RunWith(StandInRunner.class)
public class ContactsTest {

    /**
     * Creates a server user with this mobile and real name. Every user seeded here gets the MD5 of
     * "abc123" as the password hash. The user is created and named while holding the state's lock,
     * so other code that synchronizes on that state sees both steps together.
     */
    private static void user(Device d, String mobile, String name) {
        synchronized (d.server.state) {
            State.User u = d.server.state.newUser("+86", mobile, MD5Utils.md5("abc123"));
            u.realName = name;
        }
    }

    /** Runs the action and waits for a new toast with this text. */
    private static void expectToast(Device d, Runnable action, String text) {
        // The count is taken first because the wait needs it to grow. Without it, a toast with the
        // same text from an earlier step, such as a previous 添加成功, would end the wait at once.
        int before = ShadowToast.shownToastCount();
        action.run();
        d.until(() -> ShadowToast.shownToastCount() > before && text.equals(ShadowToast.getTextOfLatestToast()),
                "toast '" + text + "'");
    }

    /** Types the text into the search box and presses Enter, as the keyboard does. */
    private static void search(Device d, String text) {
        d.type("phone_email_edit", text).enter("phone_email_edit");
    }

    private static void findAndAdd(Device d, String mobile) {
        search(d, mobile);
        RecyclerView results = (RecyclerView) d.find("contacts_listview");
        // Waits for a single row showing exactly this mobile, so add_view is clicked on the fresh
        // result and not on a row left over from the previous search.
        d.until(() -> results.getAdapter().getItemCount() == 1
                && mobile.equals(((TextView) d.find("contacts_phone_or_email")).getText().toString()), mobile);
        expectToast(d, () -> d.click("add_view"), "添加成功");
    }

    private static String names(ListView list) {
        StringBuilder sb = new StringBuilder();
        // Joins the real names in adapter order with spaces, for example "张三 Alice Bob". The trim
        // drops the trailing space, and an empty adapter gives "".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            sb.append(((ContactInfoBean.DataBean) list.getAdapter().getItem(i)).getRealName()).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void contacts_addThreeListByLetterJumpAndDelete() {
        Device d = new Device();
        user(d, "13971000001", "Bob");
        user(d, "13971000002", "张三");
        user(d, "13971000003", "Alice");
        d.signIn("13971000000", "abc123");
        // idleFor(500) gives the drawer time before its third item is clicked.
        d.click("not_ver_avatar").idleFor(500).click("third_item").waitFor(ContactsActivity.class);
        d.click("right_image").waitFor(AddContactsActivity.class);
        findAndAdd(d, "13971000001");
        findAndAdd(d, "13971000002");
        findAndAdd(d, "13971000003");
        // Going back from AddContactsActivity returns to ContactsActivity, which must show all
        // three contacts added on the other screen.
        d.back().waitFor(ContactsActivity.class);

        ListView list = (ListView) d.find("contacts_listview");
        d.until(() -> list.getAdapter().getCount() == 3, "three contacts");
        assertEquals("张三 Alice Bob", names(list));
        d.waitFor("#");

        // touch 'B' on the letter bar (27 rows: '#', then A to Z): the list jumps to Bob
        View bar = d.find("contacts_index_listview");
        // 'B' is row 2 of 27 ('#' is 0, 'A' is 1), so the middle of its row is at 2.5/27 of the
        // bar's height. For a 540-pixel bar that gives y = 50.
        float y = bar.getHeight() * 2.5f / 27;
        bar.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        d.settle();
        // Bob is at index 2 in "张三 Alice Bob", so the jump to 'B' must select position 2.
        assertEquals(2, list.getSelectedItemPosition());

        d.click("Alice").waitFor("手机号：13971000003\n备注：");
        expectToast(d, () -> d.click("删除"), "删除成功");
        assertEquals("张三 Bob", names(list));
        // Reopening the screen from the drawer loads the list again, so a count of two shows the
        // deletion reached the server, not just the adapter.
        d.back().click("not_ver_avatar").idleFor(500).click("third_item").waitFor(ContactsActivity.class);
        ListView again = (ListView) d.find("contacts_listview");
        d.until(() -> again.getAdapter().getCount() == 2, "two contacts after reload");
    }

    @Test
    public void addContact_emptyListDuplicateAndNoMatch() {
        Device d = new Device();
        user(d, "13971000011", "Dan");
        d.signIn("13971000010", "abc123");
        d.click("not_ver_avatar").idleFor(500).click("third_item").waitFor(ContactsActivity.class);
        // A new user's contact list starts empty and shows 暂无联系人.
        d.waitFor("暂无联系人");
        d.click("right_image").waitFor(AddContactsActivity.class);
        findAndAdd(d, "13971000011");
        // Adding the same found contact a second time is refused with 联系人已存在于列表中 and adds nothing.
        expectToast(d, () -> d.click("add_view"), "联系人已存在于列表中");
        // A mobile with no user behind it gives the 无此联系人 toast instead of a result row.
        expectToast(d, () -> search(d, "13971009999"), "无此联系人");
    }
}
