package com.syterex.hh.coingeneralize;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syterex.hh.coingeneralize.ui.MainActivity;
import com.syterex.hh.coingeneralize.utils.Config;
import com.syterex.hh.coingeneralize.utils.SharePreferenceUtil;

import backend.BackendServer;
import butterknife.internal.DebouncingOnClickListener;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Shared test helper: runs the backend stand-in in-process, points the app at it, starts activities
 * and waits for OkHttp answers while running the main looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static BackendServer backend;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @BeforeClass
    public static void startBackend() throws IOException {
        // Port 0 takes any free port, so the base URL is read back from the server.
        backend = BackendServer.start(0);
        // Every test must begin with the app pointed here; a test that changes it restores it in a
        // finally block.
        System.setProperty("coin.server_url", backend.getBaseUrl());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Before
    public void reset() throws ReflectiveOperationException {
        // The logged-in user is held by a shared instance, so one test's login would otherwise
        // leak into the next.
        Config.getInstance().setUserInfo(null);
        // ButterKnife ignores clicks until a runnable posted by the last click has run; an earlier test
        // that ended before running it would leave this flag off for every click of the next test.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // FileProvider keeps its roots in a static cache, but each test gets a new storage folder.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void closeActivities() {
        for (ActivityController<?> controller : controllers) {
            // Activities are torn down newest first, the reverse of the order they were started
            // in.
            controller.pause().stop().destroy();
        }
    }

    protected <T extends Activity> T start(ActivityController<T> controller) {
        // Prepends, so teardown walks the list in reverse start order.
        controllers.add(0, controller);
        // setup() takes the activity through create, start and resume until it is visible.
        return controller.setup().get();
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(Robolectric.buildActivity(type));
    }

    /** Clicks a view and runs the main looper (ButterKnife re-enables clicks from there). */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    /** Polls the condition while the main looper runs the posted OkHttp results. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // A condition that already holds returns at once without sleeping; after 10 s of wall time
        // the test fails.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out");
            }
            // The sleep gives OkHttp's threads time to answer; idle() then runs the callbacks they
            // posted to the main looper.
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Posts a form to the stand-in as a second client would, and returns the reply's data. */
    protected static JSONObject call(String service, String... pairs) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < pairs.length; i += 2) {
            // Arguments come as name, value pairs: only values are URL-encoded, and an odd count
            // throws on the last name.
            form.append(i == 0 ? "" : "&").append(pairs[i]).append('=')
                    .append(URLEncoder.encode(pairs[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.getBaseUrl() + "?service=" + service).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // "\\A" makes the whole body one token; an empty body throws, and a reply without a
            // "data" object fails in JSONObject.
            return new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("data");
        }
    }

    /** Registers a user at the stand-in with the code it issued, and returns its uid. */
    protected static String register(String mobile, String nickname) throws Exception {
        // The code must be requested first; lastCode then returns the one issued for this number.
        call("App.Reg_Reg.Get_code", "user_mobeil", mobile);
        return call("App.Reg_Reg.Register_login", "user_mobeil", mobile, "code", backend.lastCode(mobile),
                "first", "1", "nickname", nickname, "invitation", "").getString("uid");
    }

    /** Registers a user, stores its uid and starts MainActivity, which logs it in automatically. */
    protected MainActivity startLoggedIn(String mobile, String nickname) throws Exception {
        // The uid must be stored before MainActivity starts, because it logs in from it on start.
        SharePreferenceUtil.get().set("uid", register(mobile, nickname));
        MainActivity main = start(MainActivity.class);
        waitUntil(() -> Config.getInstance().getUserInfo() != null);
        return main;
    }

    /** The texts of the visible TextViews (buttons included) below a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A GONE or INVISIBLE view hides its whole subtree. Empty texts are skipped, and order is
        // depth-first as laid out.
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
