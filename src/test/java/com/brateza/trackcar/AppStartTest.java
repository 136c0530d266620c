/*
 * Checks the app's start sequence under Robolectric. The launcher activity is looked up in the
 * package manager, not named in code, and the main looper's clock is advanced so that its delayed
 * hop runs. The test then reads which activity was started next. On a first run the path is
 * welcome screen, guide swiped to its last page, then main tabs, and the "firstinit" flag is set
 * on the way. When the flag is already set, the main screen follows straight away.
 */
package com.brateza.trackcar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import com.brateza.trackcar.activity.GuideActivity;
import com.brateza.trackcar.activity.HomeActivity;
import com.brateza.trackcar.activity.MainActivity;
import com.brateza.trackcar.common.storage.Prefers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start: the launcher activity from the manifest, the first-run guide, then the main tabs.
 * The README's start command runs this class.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void setUp() {
        // Resets the library statics left by the previous test before any activity is built.
        TestSupport.server();
        // Needed because MainActivity hosts its tabs as embedded activities.
        TestSupport.allowEmbeddedActivities();
    }

    private Activity launch() {
        // Limited to this package so that resolveActivity returns the app's own entry point.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(main, 0);
        // Names the component in the intent, as the system would when it launches the app.
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        return Robolectric.buildActivity(launcherClass(info), main).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> launcherClass(ResolveInfo info) {
        try {
            // An unknown name here means the manifest and the code disagree, and the test fails at
            // once.
            return (Class<? extends Activity>) Class.forName(info.activityInfo.name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Intent nextStarted(Activity from, long afterMillis) {
        // Runs every delayed post that falls due within afterMillis. getNextStartedActivity then
        // takes the next started intent, or null if there is none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(afterMillis));
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void firstLaunchShowsGuideThenMain() {
        Activity welcome = launch();
        Intent toGuide = nextStarted(welcome, 500);
        assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());
        assertTrue(Prefers.getBoolean("firstinit"));
        assertTrue(welcome.isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, toGuide).setup().get();
        ViewPager pager = guide.findViewById(R.id.guide_viewpager);
        // The start button is clicked only after moving to the last page.
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        guide.findViewById(R.id.btn_guide_start).performClick();
        Intent toMain = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Five tabs, with the home tab shown first.
        assertEquals(5, tabs.getTabWidget().getTabCount());
        assertTrue(main.getCurrentActivity() instanceof HomeActivity);
        System.out.println("Started: " + welcome.getClass().getSimpleName() + " -> Guide -> Main, tab "
                + main.getCurrentActivity().getClass().getSimpleName());
    }

    @Test
    public void laterLaunchGoesStraightToMain() {
        Prefers.putBoolean("firstinit", true);
        Activity welcome = launch();
        // Nothing has started after 400 ms, and the main screen has started by 500 ms, so the
        // welcome delay lies between 400 and 500 ms.
        assertEquals(null, nextStarted(welcome, 400));
        Intent next = nextStarted(welcome, 100);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }
}
