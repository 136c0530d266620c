package com.brateza.trackcar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.os.Looper;

import com.brateza.trackcar.common.storage.Prefers;
import com.brateza.trackcar.component.CrashHandler;
import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import stubserver.BackendServer;
import stubserver.Store;

/** Test support: the backend stand-in in-process, waiting on HTTP callbacks, a quick login. */
public final class TestSupport {

    private static BackendServer server;

    private TestSupport() {
    }

    /**
     * Starts the stand-in once per JVM and points the app's one setting at it. Also clears what
     * libraries keep in statics from the previous test's application: Glide's instance and its
     * application-wide request manager (their disk cache sits in that application's folders),
     * and ButterKnife's click gate (re-opened by a main-looper message that a finished test may
     * have left unrun). Each test's application installs CrashHandler again, whose static
     * "previous handler" would then be itself: it is given a plain one, as a device has.
     */
    public static synchronized BackendServer server() {
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        ReflectionHelpers.setField(RequestManagerRetriever.get(), "applicationManager", null);
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        ReflectionHelpers.setStaticField(CrashHandler.class, "mDefaultHandler",
                (Thread.UncaughtExceptionHandler) (thread, e) -> e.printStackTrace());
        if (server == null) {
            server = BackendServer.start(0);
            System.setProperty("trackcar.server", server.baseUrl());
        }
        return server;
    }

    public static Store store() {
        return server().store();
    }

    /** Runs posted main-looper work until the condition holds (HTTP replies arrive from threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        fail("condition not met in time");
    }

    /** Lets embedded tab activities start under Robolectric (with ShadowSdkSandboxActivityAuthority). */
    public static void allowEmbeddedActivities() {
        ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext",
                RuntimeEnvironment.getApplication().getBaseContext());
    }

    /** Logs the seed user in as the login screen would store it. */
    public static void login(String phone) {
        Store store = store();
        Store.User user = store.user(phone);
        String token;
        synchronized (store) {
            token = store.issueToken(user);
        }
        Prefers.putString(Prefers.USER_TOKEN, token);
        Prefers.putString(Prefers.PREF_USERNAME, phone);
        Prefers.putString(Prefers.PREF_USERID, String.valueOf(user.userId));
    }
}
