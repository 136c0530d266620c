/*
 * Drives the community screens under Robolectric against the stub server, then checks the results
 * both on screen and in the server's Store. Each test starts the server in setUp, builds
 * activities, clicks views and waits for the asynchronous replies with TestSupport.waitFor before
 * asserting. Store contents are read only inside synchronized blocks on the Store. The shared
 * helpers user, points, started, text, alertAfter and message come from HomeTabTest. Because user
 * also logs in, the order of user calls decides who is logged in at each step.
 */
package com.brateza.trackcar.community;

import static com.brateza.trackcar.home.HomeTabTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.os.*;
import android.support.v7.app.AlertDialog;
import android.view.*;
import android.widget.*;

import com.alibaba.fastjson.*;
import com.brateza.trackcar.R;
import com.brateza.trackcar.TestSupport;
import com.brateza.trackcar.activity.*;
import com.brateza.trackcar.model.*;

import org.junit.*;
import org.junit.runner.*;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.time.*;
import java.util.*;

import stubserver.Store;

/** Posting an entry, finding it in the list and its detail, and paying to call its author. */
@RunWith(RobolectricTestRunner.class)
public class CommunityTest {
    @Before
    public void setUp() {
        // Every test needs the server up before any activity is built, because the activities fill
        // their views from its replies during setup.
        TestSupport.server();
    }

    private static void idle() {
        // Advances the main looper clock by 300 ms, which runs tasks posted or delayed within that
        // window so that pending layout and UI updates land before the test asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** The release form filled in as a user would: phone, text and the tags at the given places. */
    private static CommunityReleaseActivity fillRelease(String phone, String explain, int... tags) {
        CommunityReleaseActivity form = Robolectric.buildActivity(CommunityReleaseActivity.class).setup().get();
        GridView grid = form.findViewById(R.id.gv_tags);
        // The tag grid fills asynchronously. Waiting for exactly 5 items and then idling lets the
        // GridView lay out its children, so getChildAt(t) below returns a cell rather than null.
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 5);
        idle();
        ((EditText) form.findViewById(R.id.tv_phonenumber)).setText(phone);
        ((EditText) form.findViewById(R.id.tv_explain)).setText(explain);
        // Tag arguments are child positions in the laid-out grid, so only 0 to 4 are valid here.
        // Each click toggles that cell's CheckBox.
        for (int t : tags) {
            grid.getChildAt(t).findViewById(R.id.button1).performClick();
        }
        // The submit button is expected to be enabled only once phone, text and tags are set, so
        // this fails early if any of them did not take.
        assertTrue(form.findViewById(R.id.apply_release_btn).isEnabled());
        return form;
    }

    /** The detail screen once the server's copy of the entry is shown. */
    private static CommunityDetailActivity open(Intent intent) {
        CommunityDetailActivity d = Robolectric.buildActivity(CommunityDetailActivity.class, intent).setup().get();
        // community_detail_exist becomes visible only after the server's reply is shown, so text
        // read after this returns is the server's data.
        TestSupport.waitFor(() -> d.findViewById(R.id.community_detail_exist).getVisibility() == View.VISIBLE);
        return d;
    }

    @Test
    public void postWithTwoTagsIsListedShownAndCallingItsAuthorCostsPoints() {
        String poster = "13905000011";
        // The nanoTime suffix makes the text unique, so the stored post can be told apart from any
        // other post in the Store.
        String explain = "出售白色轿车一辆 " + System.nanoTime();
        user(poster, 0);
        CommunityReleaseActivity form = fillRelease(poster, explain, 0, 2);
        form.findViewById(R.id.apply_release_btn).performClick();
        // The form finishes itself after a successful post, so finishing is the signal that the
        // server replied.
        TestSupport.waitFor(form::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        JSONObject stored;
        synchronized (TestSupport.store()) {
            // If no post with this text was stored, get() throws NoSuchElementException and the
            // test fails.
            stored = TestSupport.store().posts.stream().filter(p -> explain.equals(p.getString("explain"))).findFirst().get();
        }
        assertEquals(poster, stored.getString("userId"));
        // The tags ticked at grid places 0 and 2 are stored in that order as the post's tag array.
        assertEquals(Arrays.asList("找车", "出售"), stored.getJSONArray("tag").toJavaList(String.class));

        String caller = "13905000012";
        // Logs in as the caller in place of the poster, with 30 points, which is enough for one
        // 10-point call.
        user(caller, 30);
        CommunityListActivity list = Robolectric.buildActivity(CommunityListActivity.class).setup().get();
        View release = list.findViewById(R.id.btn_toolbar_right);
        assertTrue(release.isShown());
        assertEquals("发布", text(list.getWindow().getDecorView(), R.id.btn_toolbar_right));
        release.performClick();
        // started pops the next launched Intent, so this consumes the release launch before the
        // row click's Intent is read below.
        assertEquals(CommunityReleaseActivity.class.getName(), started(list).getComponent().getClassName());
        ListView rows = list.findViewById(R.id.listview);
        TestSupport.waitFor(() -> rows.getAdapter().getCount() > 0);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(explain, text(row, R.id.community_explain));
        // The item click uses the row built above at position 0, which fires the list's item
        // listener and starts the detail screen.
        rows.performItemClick(row, 0, 0);
        CommunityDetailActivity d = open(started(list));
        View page = d.getWindow().getDecorView();
        assertEquals(explain, text(page, R.id.tv_community_explain));
        assertEquals("找车", text(page, R.id.community_tag_one));
        assertEquals("出售", text(page, R.id.community_tag_two));
        // The post has only two tags, so the third tag view is hidden entirely.
        assertEquals(View.GONE, page.findViewById(R.id.community_tag_three).getVisibility());

        d.findViewById(R.id.call_phone_btn).performClick();
        // Passing the count of dialogs already shown makes alertAfter wait for a newer AlertDialog
        // and skip any loading dialogs in between.
        AlertDialog ask = alertAfter(ShadowDialog.getShownDialogs().size());
        assertEquals("联系发布人需要扣除10积分，是否继续？", text(ask.getWindow().getDecorView(), R.id.tv_content));
        // The balance is unchanged while the confirmation is open, so the deduction happens only
        // on confirm.
        assertEquals(30, points(caller));
        ask.findViewById(R.id.contact_submit).performClick();
        Intent dial = started(d);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + poster, dial.getDataString());
        assertFalse(ask.isShowing());
        // 30 minus the 10-point cost leaves 20 after confirming.
        assertEquals(20, points(caller));
    }

    @Test
    public void anEightyFirstCharacterIsCutAndTheCursorStaysAtTheEnd() {
        CommunityReleaseActivity form = Robolectric.buildActivity(CommunityReleaseActivity.class).setup().get();
        EditText explain = form.findViewById(R.id.tv_explain);
        // Replacing the 80 NUL chars gives an 80-character string, which is exactly at the limit.
        String eighty = new String(new char[80]).replace('\0', '车');
        explain.setText(eighty);
        explain.setSelection(80);
        // The insertion goes through the field's input handling, so the 81st character is dropped
        // and the selection stays at 80 instead of moving past the end.
        explain.getText().insert(80, "x");
        assertEquals(eighty, explain.getText().toString());
        assertEquals(80, explain.getSelectionStart());
    }

    @Test
    public void refusalsWithoutLoginOrPoints() {
        // logged out, a valid form opens the login screen and sends nothing (no loading dialog)
        CommunityReleaseActivity form = fillRelease("13905000021", "收车 " + System.nanoTime(), 1);
        // This snapshot is compared after idling to show that no loading dialog appeared.
        int shown = ShadowDialog.getShownDialogs().size();
        form.findViewById(R.id.apply_release_btn).performClick();
        assertEquals(LoginAcitvity.class.getName(), started(form).getComponent().getClassName());
        idle();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        // The form stays open because nothing was posted.
        assertFalse(form.isFinishing());

        JSONObject other;
        synchronized (TestSupport.store()) {
            // Looks for a seeded post by user "3" whose expireTime is still ahead of Store.now().
            // findFirst().get() fails the test if there is none.
            other = TestSupport.store().posts.stream().filter(p -> "3".equals(p.getString("userId"))
                    && p.getLongValue("expireTime") > Store.now()).findFirst().get();
        }
        // Only the id is set on the Community sent as "param_1". The explain check below shows
        // that the detail screen fetched the rest from the server.
        Community post = new Community();
        post.setId(other.getIntValue("id"));
        CommunityDetailActivity d = open(new Intent(RuntimeEnvironment.getApplication(), CommunityDetailActivity.class).putExtra("param_1", post));
        assertEquals(other.getString("explain"), text(d.getWindow().getDecorView(), R.id.tv_community_explain));
        d.findViewById(R.id.call_phone_btn).performClick();
        // No user has logged in yet in this test, so calling the author opens the login screen.
        assertEquals(LoginAcitvity.class.getName(), started(d).getComponent().getClassName());
        idle();

        String poor = "13905000013";
        // 5 points is below the 10-point cost.
        user(poor, 5);
        d.findViewById(R.id.call_phone_btn).performClick();
        // The first alert is the 10-point confirmation. Confirming it leads to the
        // insufficient-points alert.
        alertAfter(ShadowDialog.getShownDialogs().size()).findViewById(R.id.contact_submit).performClick();
        AlertDialog getPoints = alertAfter(ShadowDialog.getShownDialogs().size());
        assertEquals("您当前的积分不足，是否去获取积分？", message(getPoints));
        getPoints.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent scan = started(d);
        assertEquals(MainActivity.class.getName(), scan.getComponent().getClassName());
        assertEquals("scan", scan.getStringExtra("param_1"));
        // A refused call deducts nothing, so the balance stays at 5.
        assertEquals(5, points(poor));
    }

    @Test
    public void aRecycledTagBoxShowsItsOwnTagUnticked() {
        CommunityReleaseActivity form = Robolectric.buildActivity(CommunityReleaseActivity.class).setup().get();
        GridView grid = form.findViewById(R.id.gv_tags);
        TestSupport.waitFor(() -> grid.getAdapter().getCount() == 5);
        idle();
        View first = grid.getChildAt(0);
        CheckBox box = first.findViewById(R.id.button1);
        box.performClick();
        // the ticked row is drawn again for the second tag
        grid.getAdapter().getView(1, first, grid);
        assertEquals(grid.getAdapter().getItem(1), box.getText().toString());
        // The reused box must show position 1's tag with no tick and black text, so the adapter
        // resets state on reuse rather than carrying it over.
        assertFalse(box.isChecked());
        assertEquals(form.getResources().getColor(R.color.black), box.getCurrentTextColor());
    }
}
