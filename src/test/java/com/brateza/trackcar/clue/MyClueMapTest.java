/*
 * Robolectric tests of MyClueMapActivity against the stub server. Users and clues are seeded with
 * MyClueListTest.newUser, the map is opened, and the test waits until AMap's screen markers match
 * the clue count. A second test follows the navigation clicks between the clue list, the map and
 * the suspicious list by reading the intents each activity starts.
 */
package com.brateza.trackcar.clue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.brateza.trackcar.R;
import com.brateza.trackcar.TestSupport;
import com.brateza.trackcar.activity.MyClueListActivity;
import com.brateza.trackcar.activity.MyClueMapActivity;
import com.brateza.trackcar.activity.SuspiciousListActivity;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import stubserver.Store;

/** My clues as markers on the map, and the links between map, list and suspicious clues. */
@RunWith(RobolectricTestRunner.class)
public class MyClueMapTest {

    @Before
    public void setUp() {
        TestSupport.server();
        // a click's re-enable left queued by an earlier test is dropped with its looper
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    private static AMap open(int markers) {
        // A new activity instance is built on every call, so a second call loads the clues from
        // the server again.
        MyClueMapActivity m = Robolectric.buildActivity(MyClueMapActivity.class).setup().get();
        AMap map = ((MapView) m.findViewById(R.id.map_view)).getMap();
        // Markers are added after the asynchronous server reply, so the test polls their count.
        TestSupport.waitFor(() -> map.getMapScreenMarkers().size() == markers);
        return map;
    }

    @Test
    public void mapHoldsMyCluesAndAddsNewOnesOnTheNextVisit() {
        Store.User u = MyClueListTest.newUser("13906000021", 0, MyClueListTest.plates(12));
        AMap map = open(12);
        // A marker title starts with the plate, then the address, each followed by a newline. The
        // rest of the title is not checked.
        assertTrue(map.getMapScreenMarkers().get(0).getTitle().startsWith("粤Z00012\n深圳市南山区粤Z00012\n"));

        Store s = TestSupport.store();
        synchronized (s) {
            // The clue is added straight to the Store after the first visit, so only the next
            // visit can show it.
            s.clues.add(Store.obj("id", s.nextId(), "userId", u.userId, "carNo", "粤Z00013", "address", "广州市天河区",
                    "lat", "23.1", "lng", "113.3", "mode", "1", "addTime", String.valueOf(Store.now())));
        }
        map = open(13);
        assertTrue(map.getMapScreenMarkers().stream().anyMatch(k -> k.getTitle().startsWith("粤Z00013\n广州市天河区")));
    }

    @Test
    public void mapAndListLinkToEachOtherAndToSuspiciousClues() {
        MyClueListTest.newUser("13906000022", 0, MyClueListTest.plates(1));
        MyClueListActivity list = Robolectric.buildActivity(MyClueListActivity.class).setup().get();
        // Going from the list to the map finishes the list rather than stacking it.
        list.findViewById(R.id.tv_my_clue_map).performClick();
        assertEquals(MyClueMapActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        assertTrue(list.isFinishing());

        // A fresh map instance is used, because the list's started intent is only inspected, not
        // launched.
        MyClueMapActivity m = Robolectric.buildActivity(MyClueMapActivity.class).setup().get();
        m.findViewById(R.id.action_suspicious_clue).performClick();
        assertEquals(SuspiciousListActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        // Idling runs work posted by the click before the next button is pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        m.findViewById(R.id.tv_my_clue_list).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(MyClueListActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        assertTrue(m.isFinishing());
    }
}
