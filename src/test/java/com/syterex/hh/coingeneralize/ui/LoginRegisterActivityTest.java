/*
 * Drives LoginRegisterActivity's login and register forms against the in-process backend, using
 * codes it issued as read by lastCode. The tests cover a full register then login, switches
 * between the two forms when a number's registered state does not match the form, a server that
 * refuses connections, and client-side field checks. A 60-second countdown on the code button,
 * shown as text and a disabled state, is the sign that a code request succeeded.
 */
package com.syterex.hh.coingeneralize.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.syterex.hh.coingeneralize.AppTestBase;
import com.syterex.hh.coingeneralize.R;
import com.syterex.hh.coingeneralize.ui.fragment.PersonalFragment;
import com.syterex.hh.coingeneralize.utils.Config;
import com.syterex.hh.coingeneralize.utils.SharePreferenceUtil;
import com.syterex.hh.coingeneralize.widget.WaitDialog;

import java.net.ServerSocket;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginRegisterActivityTest extends AppTestBase {

    @Test
    public void registerThenLoginWithTheIssuedCodeStoresTheUserAndShowsThePersonalTab() throws Exception {
        MainActivity main = start(MainActivity.class);
        click(main, R.id.personalCenter);
        click(main, R.id.user);
        // Robolectric only records the intent MainActivity started, so that intent is used to
        // build and set up the login activity for real.
        LoginRegisterActivity login = start(Robolectric.buildActivity(LoginRegisterActivity.class,
                shadowOf(main).getNextStartedActivity()));
        click(login, R.id.tv_register);
        type(login, R.id.et_registerMobile, "13800001111");
        type(login, R.id.et_registerNickname, "小明");
        click(login, R.id.tv_registerGetValid);
        // Waits for the countdown because it begins only once the code reply has come back.
        waitUntil(() -> countingDown(login, R.id.tv_registerGetValid));
        type(login, R.id.et_registerValidCode, backend.lastCode("13800001111"));
        ((CheckBox) login.findViewById(R.id.cb_protocal)).setChecked(true);
        click(login, R.id.btn_confirm);
        // A successful submit finishes the activity, which is the signal that the reply was
        // handled.
        waitUntil(login::isFinishing);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        String uid = Config.getInstance().getUserInfo().getUserId();
        // The uid is kept in preferences; that is what lets a later MainActivity log the user in
        // by itself.
        assertEquals(uid, SharePreferenceUtil.get().getString("uid"));

        // Clearing only the in-memory user acts as a log-out while preferences are kept.
        Config.getInstance().setUserInfo(null);
        // Leaving the personal tab first makes the closing check show that the login itself
        // switched MainActivity back to that tab.
        click(main, R.id.home);
        LoginRegisterActivity again = start(LoginRegisterActivity.class);
        // The login form comes prefilled with the number just registered.
        assertEquals("13800001111", text(again, R.id.et_mobile));
        click(again, R.id.tv_getValid);
        waitUntil(() -> countingDown(again, R.id.tv_getValid));
        ((CheckBox) again.findViewById(R.id.cb_protocal)).setChecked(true);
        type(again, R.id.et_validCode, "wrong");
        click(again, R.id.btn_confirm);
        waitUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A rejected code leaves no user set.
        assertNull(Config.getInstance().getUserInfo());

        type(again, R.id.et_validCode, backend.lastCode("13800001111"));
        click(again, R.id.btn_confirm);
        waitUntil(again::isFinishing);
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        assertEquals(uid, Config.getInstance().getUserInfo().getUserId());
        assertEquals("小明", Config.getInstance().getUserInfo().getNickname());
        // After login the number is stored in preferences as well.
        assertEquals("13800001111", SharePreferenceUtil.get().getString("mobile"));
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Filtering by package keeps only the tab fragments. Of these, PersonalFragment must
            // be the one not hidden.
            if (fragment.getClass().getPackage() == PersonalFragment.class.getPackage()) {
                assertEquals(fragment instanceof PersonalFragment, !fragment.isHidden());
            }
        }
    }

    @Test
    public void loginCodeForAnUnregisteredNumberSwitchesToRegisterAndAsksARegisterCode() throws Exception {
        LoginRegisterActivity login = start(LoginRegisterActivity.class);
        type(login, R.id.et_mobile, "13900002222");
        click(login, R.id.tv_getValid);
        // The countdown runs on the register button, so the activity asked for a register code and
        // not a login code.
        waitUntil(() -> countingDown(login, R.id.tv_registerGetValid));
        assertEquals(View.VISIBLE, login.findViewById(R.id.registerLayout).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.loginLayout).getVisibility());
        assertEquals("13900002222", text(login, R.id.et_registerMobile));
        assertEquals("注册", text(login, R.id.tv_title));
        // after the countdown, going back to the login form finds its button usable again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        click(login, R.id.tv_register);
        assertEquals("获取验证码", text(login, R.id.tv_getValid));
        assertTrue(login.findViewById(R.id.tv_getValid).isEnabled());
    }

    @Test
    public void codeRequestWithTheServerDownClosesTheWaitDialogAndSaysSo() throws Exception {
        LoginRegisterActivity login = start(LoginRegisterActivity.class);
        int closed;
        // A port taken from a socket that is then closed refuses connections, so the request fails
        // at once.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        // Changed after the activity has started, so the URL is read at request time. The finally
        // block puts it back because the property is shared by every later test.
        System.setProperty("coin.server_url", "http://localhost:" + closed + "/");
        try {
            type(login, R.id.et_mobile, "13900002223");
            click(login, R.id.tv_getValid);
            waitUntil(() -> "服务器开小差，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            System.setProperty("coin.server_url", backend.getBaseUrl());
        }
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait instanceof WaitDialog);
        // The WaitDialog was the last dialog shown and has been dismissed after the failure.
        assertFalse(wait.isShowing());
    }

    @Test
    public void registerCodeForARegisteredNumberOffersLoginWhichAsksALoginCode() throws Exception {
        register("13700003333", "老王");
        LoginRegisterActivity login = start(LoginRegisterActivity.class);
        click(login, R.id.tv_register);
        type(login, R.id.et_registerMobile, "13700003333");
        click(login, R.id.tv_registerGetValid);
        // The WaitDialog is shown first for every request, so the check waits for some other
        // dialog, the registered-number prompt.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && !(ShadowDialog.getLatestDialog() instanceof WaitDialog));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("当前号码已注册", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
        assertEquals("重新注册", ((TextView) dialog.findViewById(R.id.dialog_btn_negative)).getText().toString());
        dialog.findViewById(R.id.dialog_btn_negative).performClick();
        // The negative button clears the number and closes the prompt.
        assertEquals("", text(login, R.id.et_registerMobile));
        assertFalse(dialog.isShowing());

        type(login, R.id.et_registerMobile, "13700003333");
        click(login, R.id.tv_registerGetValid);
        // The same dialog instance is shown again for the second request.
        waitUntil(dialog::isShowing);
        assertEquals("登录", ((TextView) dialog.findViewById(R.id.dialog_btn_positive)).getText().toString());
        dialog.findViewById(R.id.dialog_btn_positive).performClick();
        // a login code starts the countdown on the login button; a register code would bring the dialog back
        waitUntil(() -> countingDown(login, R.id.tv_getValid));
        assertFalse(dialog.isShowing());
        assertEquals(View.VISIBLE, login.findViewById(R.id.loginLayout).getVisibility());
        assertEquals("13700003333", text(login, R.id.et_mobile));
        assertEquals("登录", text(login, R.id.tv_title));
    }

    @Test
    public void submitWithAMissingOrBadFieldOnlyToastsAndSendsNothing() throws Exception {
        register("13600004444", "阿强");
        // Codes are issued beforehand for both numbers, so every field can be valid except the one
        // each submit leaves out.
        call("App.Reg_Reg.Get_code", "user_mobeil", "13600004444");
        call("App.Reg_Reg.Get_code", "user_mobeil", "13600005555");
        LoginRegisterActivity login = start(LoginRegisterActivity.class);
        type(login, R.id.et_mobile, "13600004444");
        type(login, R.id.et_validCode, backend.lastCode("13600004444"));
        // Checks run in order: the agreement first, then an empty number, a bad number (ten digits
        // here), then an empty code.
        submit(login, "请阅读并允许用户协议");
        ((CheckBox) login.findViewById(R.id.cb_protocal)).setChecked(true);
        type(login, R.id.et_mobile, "");
        submit(login, "请输入手机号");
        type(login, R.id.et_mobile, "1360000444");
        submit(login, "请输入正确的手机号");
        type(login, R.id.et_mobile, "13600004444");
        type(login, R.id.et_validCode, "");
        submit(login, "请输入验证码");

        click(login, R.id.tv_register);
        type(login, R.id.et_registerMobile, "13600005555");
        type(login, R.id.et_registerValidCode, backend.lastCode("13600005555"));
        // On the register form the nickname is the only field left empty.
        submit(login, "请输入昵称");

        // every request shows the wait dialog first
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse(shown instanceof WaitDialog);
        }
        // No user set and the activity still open: none of these submits logged anyone in.
        assertNull(Config.getInstance().getUserInfo());
        assertFalse(login.isFinishing());
    }

    @Test
    public void storedUidLogsInANewMainActivityAndThePersonalTabShowsTheUser() throws Exception {
        MainActivity main = startLoggedIn("13500006666", "小红");
        assertEquals("13500006666", Config.getInstance().getUserInfo().getMobile());
        assertEquals("小红", text(main, R.id.tv_nickname));
        // The middle four digits are masked: 13500006666 is shown as 135****6666.
        assertEquals("135****6666", text(main, R.id.tv_mobile));
    }

    private static void submit(LoginRegisterActivity login, String toast) {
        click(login, R.id.btn_confirm);
        // click has already run the looper, so the toast for a check is there by now.
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The 60 s countdown runs on the button: "60秒" or "59秒", and it is disabled. */
    private static boolean countingDown(LoginRegisterActivity login, int id) {
        // 59 is accepted as well as 60 in case one tick has passed before the check.
        return text(login, id).matches("(59|60)秒") && !login.findViewById(id).isEnabled();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
