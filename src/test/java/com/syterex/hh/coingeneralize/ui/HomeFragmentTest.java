/*
 * Drives the home tab of MainActivity against the in-process backend. The tests check the texts of
 * both task grids, the banner page count and its dot indicator, and which screen or toast each tap
 * leads to, with and without a logged-in user. Taps go through helpers that run the main looper
 * and then take the next activity start Robolectric recorded, so each click is paired with the
 * Intent it caused. Users and finished tasks are set up by direct backend calls before
 * MainActivity starts.
 */
package com.syterex.hh.coingeneralize.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.syterex.hh.coingeneralize.AppTestBase;
import com.syterex.hh.coingeneralize.R;
import com.syterex.hh.coingeneralize.utils.Config;
import com.syterex.hh.coingeneralize.utils.SharePreferenceUtil;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class HomeFragmentTest extends AppTestBase {

    @Test
    public void homeFillsBothGridsAndTheBannerAndMarksADoneTask() throws Exception {
        // Task "2" is marked done for this user, so the second fixed cell shows 已完成 in place of
        // its reward.
        MainActivity main = startWithTaskDone("13800000001", "2");
        GridView fixed = main.findViewById(R.id.gv_myTask);
        // texts walks each cell in layout order, giving title then reward or state for each of the
        // three cells.
        assertEquals(Arrays.asList("实名认证", "+ 20", "上传头像", "已完成", "分享好友", "+ 5"), texts(fixed));
        assertEquals(Arrays.asList("暂未开放", "+ 15", "下载体验", "+ 30", "已结束", "+ 15"),
                texts(main.findViewById(R.id.gv_activeTask)));
        ViewPager banner = main.findViewById(R.id.autoLoop);
        View indicator = main.findViewById(R.id.indy);
        assertEquals(2, banner.getAdapter().getCount());
        assertEquals("●○", dots(indicator));
        // setCurrentItem delivers onPageSelected right away, so the indicator redraws with the
        // second dot filled without running the looper.
        banner.setCurrentItem(1, false);
        assertEquals("○●", dots(indicator));
    }

    @Test
    public void withNoUserTasksAskForLoginOrSayWhyNotAndPagesOpen() throws Exception {
        // No uid is stored, so MainActivity starts with no user.
        MainActivity main = start(MainActivity.class);
        GridView active = main.findViewById(R.id.gv_activeTask);
        // Three children in the active grid means the backend's task list has arrived and been
        // laid out.
        waitUntil(() -> active.getChildCount() == 3);
        opened(LoginRegisterActivity.class, click(main.findViewById(R.id.gv_myTask), 0));
        // Cells that are not open or have ended only toast and do not open a screen.
        click(active, 0);
        assertEquals("当前任务暂未开放", ShadowToast.getTextOfLatestToast());
        click(active, 2);
        assertEquals("当前任务已经结束", ShadowToast.getTextOfLatestToast());
        Intent page = opened(UrlActivity.class, click(active, 1));
        assertEquals("下载体验", page.getStringExtra("title"));
        assertEquals("11", page.getStringExtra("id"));
        assertEquals(backend.getBaseUrl() + "app.html", page.getStringExtra("url"));
        // Without a user this cell passes sign 1; when the user has already done task 11, it
        // passes 2 instead.
        assertEquals(1, page.getIntExtra("sign", 0));
        // Without a user, the invite button leads to login rather than the invite screen.
        opened(LoginRegisterActivity.class, clickOpens(main.findViewById(R.id.btn_invite)));
        Intent info = opened(UrlActivity.class, clickOpens(main.findViewById(R.id.btn_infoGet)));
        // Without a user the info URL has no query; with one, it gains ?user= and the user id.
        assertEquals("https://admin.info-site.example/", info.getStringExtra("url"));
        ViewPager banner = main.findViewById(R.id.autoLoop);
        // Tapping the page currently shown opens its news URL, which is built from the backend
        // base URL.
        Intent news = opened(UrlActivity.class, clickOpens(banner.getChildAt(banner.getCurrentItem())));
        assertEquals(backend.getBaseUrl() + "news.html", news.getStringExtra("url"));
    }

    @Test
    public void withAUserTasksOpenTheirScreens() throws Exception {
        // Task "11" is the download cell's id, the one that passes id 11 to UrlActivity.
        MainActivity main = startWithTaskDone("13800000002", "11");
        GridView fixed = main.findViewById(R.id.gv_myTask);
        // With a user, fixed cells open their own screens and pass the cell's task id as the "id"
        // extra.
        assertEquals("1", opened(AuthActivity.class, click(fixed, 0)).getStringExtra("id"));
        assertEquals("2", opened(UpdateInfoActivity.class, click(fixed, 1)).getStringExtra("id"));
        assertEquals(2, click(main.findViewById(R.id.gv_activeTask), 1).getIntExtra("sign", 0));
        opened(InviteActivity.class, clickOpens(main.findViewById(R.id.btn_invite)));
        assertEquals("https://admin.info-site.example/?user=" + Config.getInstance().getUserInfo().getUserId(),
                clickOpens(main.findViewById(R.id.btn_infoGet)).getStringExtra("url"));
    }

    @Test
    public void shareTaskCreditsTheTaskOnceAndRefreshes() throws Exception {
        MainActivity main = startLoggedIn("13800000003", "share");
        GridView fixed = main.findViewById(R.id.gv_myTask);
        // Waiting for the share cell's reward text makes sure the task list has loaded before the
        // tap.
        waitUntil(() -> texts(fixed).contains("+ 5"));
        click(fixed, 2);
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(4, picker.getListView().getAdapter().getCount());
        // Picking the first of the picker's four entries is what credits the share task.
        shadowOf(picker).clickOnItem(0);
        waitUntil(() -> texts(fixed).contains("已完成"));
        assertEquals("任务完成,奖励+5", ShadowToast.getTextOfLatestToast());
        assertEquals("5", Config.getInstance().getUserInfo().getRecord());
        String uid = Config.getInstance().getUserInfo().getUserId();
        // The backend holds exactly one record for this user, so the task was credited once.
        assertEquals(1, call("App.Record_Record.Get_record", "uid", uid).getJSONArray("record").length());
    }

    /** Starts the home tab with a user who has done the task already. */
    private MainActivity startWithTaskDone(String mobile, String task) throws Exception {
        // Registration and crediting go straight to the backend, as a second client would, so the
        // app only sees the result.
        String uid = register(mobile, "user" + task);
        call("App.Record_Record.Asset_operation", "uid", uid, "statu", "1", "task_id", task);
        SharePreferenceUtil.get().set("uid", uid);
        MainActivity main = start(MainActivity.class);
        // 已完成 appearing anywhere in the window shows the user's task state has been loaded.
        waitUntil(() -> texts(main.getWindow().getDecorView()).contains("已完成"));
        return main;
    }

    private static Intent opened(Class<?> screen, Intent intent) {
        // Fails with a NullPointerException rather than this assertion if no activity was started.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Intent click(GridView grid, int position) {
        // The item id passed is just the position. The child index matches the position only while
        // every cell is laid out from the first.
        grid.performItemClick(grid.getChildAt(position), position, position);
        return next();
    }

    private static Intent clickOpens(View view) {
        click(view);
        return next();
    }

    private static Intent next() {
        shadowOf(Looper.getMainLooper()).idle();
        // Each call takes the oldest recorded start out of the queue, so consecutive calls return
        // starts in order, or null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The indicator's dots as drawn: ● for the current page, ○ for the others. */
    private static String dots(View indicator) {
        // A Robolectric Canvas records each circle with its paint; dots appear in draw order, from
        // left to right.
        Canvas canvas = new Canvas();
        indicator.draw(canvas);
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < shadowOf(canvas).getCirclePaintHistoryCount(); i++) {
            dots.append(shadowOf(canvas).getDrawnCircle(i).paint.getColor() == Color.WHITE ? '●' : '○');
        }
        return dots.toString();
    }
}
