/*
 * Tests UrlActivity, the web page screen opened for tasks: its title bar, back handling, the
 * JavaScript close bridge, and downloads of .apk links. A download goes through the bound
 * DownDocServer, and a package-added broadcast then credits the task. installAndReportAdded binds
 * one DownDocServer per test object and keeps it in the server field, so later calls reuse that
 * service and its MonitorSysReceiver. Credit is expected only for the logged-in user whose
 * download started the install, and only when the page was opened with sign 1.
 */
package com.syterex.hh.coingeneralize.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.syterex.hh.coingeneralize.AppTestBase;
import com.syterex.hh.coingeneralize.R;
import com.syterex.hh.coingeneralize.receiver.MonitorSysReceiver;
import com.syterex.hh.coingeneralize.server.DownDocServer;
import com.syterex.hh.coingeneralize.utils.Config;
import com.syterex.hh.coingeneralize.widget.BaseWebview;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class UrlActivityTest extends AppTestBase {
    /**
     * The Robolectric application context, used to start pages, grant permissions, bind the
     * service and send broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created on the first installAndReportAdded call and reused after that, so every install in
     * one test goes through the same service instance.
     */
    private DownDocServer server;

    @Test
    public void apkLinkDownloadsAndInstallsAndThePackageBroadcastCreditsTheTaskOnce() throws Exception {
        startLoggedIn("13900000001", "install");
        // sign 1 opens the page as an undone task. Task 11 rewards 30 in BackendServer's RECOMMEND
        // table, so the record reaches "30".
        installAndReportAdded(1);
        waitUntil(() -> "30".equals(Config.getInstance().getUserInfo().getRecord()));
        String uid = Config.getInstance().getUserInfo().getUserId();
        // Exactly one coin record proves the install was credited once.
        assertEquals(1, call("App.Record_Record.Get_record", "uid", uid).getJSONArray("record").length());

        // another app installed later, with another user logged in, credits nothing
        startLoggedIn("13900000003", "other");
        // A package is added while a different user is logged in. The two idle passes with a pause
        // between them give any late credit time to appear before the check.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:y")));
        idle();
        Thread.sleep(500);
        idle();
        String other = Config.getInstance().getUserInfo().getUserId();
        // counts is the user's coin total, which must still be 0.
        assertEquals(0, call("App.Record_Record.Get_record", "uid", other).getInt("counts"));
        // that user's own download through the same bound service is credited
        installAndReportAdded(1);
        waitUntil(() -> "30".equals(Config.getInstance().getUserInfo().getRecord()));
    }

    @Test
    public void apkLinkAsksANewUserToLogInAndADoneTaskIsNotCreditedAgain() throws Exception {
        // No user is logged in, so following the .apk link shows a login dialog whose positive
        // button starts LoginRegisterActivity.
        clickApkLink(open("下载体验", 1, false));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您尚未登陆,请登录!", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        click(dialog.findViewById(R.id.dialog_btn_positive));
        assertEquals(LoginRegisterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        startLoggedIn("13900000002", "done");
        // sign 2 opens the page as a task already done. The backend has no record of this user
        // doing task 11, so any credit request would have added 30, and the check below proves
        // none was sent.
        installAndReportAdded(2);
        Thread.sleep(500);
        idle();
        String uid = Config.getInstance().getUserInfo().getUserId();
        assertEquals(0, call("App.Record_Record.Get_record", "uid", uid).getInt("counts"));
    }

    @Test
    public void titleFollowsTheExtrasBackWalksThePageHistoryAndThePageCanClose() {
        // An empty title with isBanner false hides the title bar, and isBanner true shows it.
        assertEquals(View.GONE, open("", 1, false).findViewById(R.id.titleLayout).getVisibility());
        assertEquals(View.VISIBLE, open("", 1, true).findViewById(R.id.titleLayout).getVisibility());
        UrlActivity page = open("下载体验", 1, false);
        assertEquals("下载体验", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
        WebView webview = page.findViewById(R.id.webview);
        // Two history entries are pushed. The first back returns to app.html and keeps the page
        // open, and the second back finishes it.
        shadowOf(webview).pushEntryToHistory(backend.getBaseUrl() + "app.html");
        shadowOf(webview).pushEntryToHistory(backend.getBaseUrl() + "news.html");
        click(page.findViewById(R.id.btn_back));
        assertEquals(backend.getBaseUrl() + "app.html", webview.getOriginalUrl());
        assertFalse(page.isFinishing());
        click(page.findViewById(R.id.btn_back));
        assertTrue(page.isFinishing());

        UrlActivity closing = open("", 1, false);
        // The interface registered as "android" is called directly, and close must finish the
        // activity once the main looper runs.
        WebView closingView = closing.findViewById(R.id.webview);
        ((BaseWebview.JsBridge) shadowOf(closingView).getJavascriptInterface("android")).close();
        idle();
        assertTrue(closing.isFinishing());
    }

    private static void idle() {
        // Runs the tasks queued on the main looper, such as callbacks posted by background
        // responses.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the app-install task's page as the home tab does. */
    private UrlActivity open(String title, int sign, boolean isBanner) {
        // The extras mirror what the home tab passes for task 11: title, id, url, sign and
        // isBanner.
        Intent intent = new Intent(app, UrlActivity.class).putExtra("title", title).putExtra("id", "11")
                .putExtra("url", backend.getBaseUrl() + "app.html").putExtra("sign", sign).putExtra("isBanner", isBanner);
        return start(Robolectric.buildActivity(UrlActivity.class, intent));
    }

    private void clickApkLink(UrlActivity page) {
        WebView webview = page.findViewById(R.id.webview);
        // The page's WebViewClient is handed the demo.apk URL as if the link had been tapped. The
        // main looper then runs so that any resulting dialog or service call happens.
        shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, backend.getBaseUrl() + "files/demo.apk");
        idle();
    }

    /** Follows the page's .apk link (the service stays bound across calls) until the installer starts, then reports the package as added. */
    private void installAndReportAdded(int sign) throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        // setComponentNameAndServiceForBindService makes binding to DownDocServer return this
        // instance's binder. It is done once, with the service field as the guard.
        if (server == null) {
            server = Robolectric.buildService(DownDocServer.class).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownDocServer.class), server.onBind(null));
        }
        clickApkLink(open("下载体验", sign, false));
        // Polls until the installer activity is queued, which happens only after the download has
        // finished.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        // the bound service keeps one receiver however many installs it has started
        assertEquals(1, shadowOf(app).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.broadcastReceiver instanceof MonitorSysReceiver).count());
        // The download is saved under Download with the page title as its file name, and it must
        // be gone after the package-added broadcast.
        File apk = new File(Environment.getExternalStorageDirectory(), "Download/下载体验.apk");
        assertTrue(apk.exists());
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:x")));
        idle();
        assertFalse(apk.exists());
    }
}
