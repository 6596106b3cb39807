/*
 * Robolectric tests of MainActivity's personal tab and of the MyCoinActivity and InviteActivity
 * screens it opens. Each test prepares users through backend service calls, then drives views by
 * id. The static helpers personalTab, text, user and atServer are also imported by
 * ProfileActivitiesTest. personalTab taps the tab before it searches the fragment manager, so the
 * PersonalFragment must exist by then. user() reads the user that Config holds, and atServer()
 * dereferences that user, so callers must wait for login to finish first.
 */
package com.syterex.hh.coingeneralize.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.syterex.hh.coingeneralize.AppTestBase;
import com.syterex.hh.coingeneralize.R;
import com.syterex.hh.coingeneralize.bean.Coin;
import com.syterex.hh.coingeneralize.bean.UserInfo;
import com.syterex.hh.coingeneralize.ui.fragment.PersonalFragment;
import com.syterex.hh.coingeneralize.utils.Config;
import com.syterex.hh.coingeneralize.utils.SharePreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PersonalFragmentTest extends AppTestBase {

    @Test
    public void withoutUserShowsLoginAndButtonsLeadToLogin() {
        MainActivity main = start(MainActivity.class);
        View tab = personalTab(main);
        assertEquals("点击登录", text(tab, R.id.tv_nickname));
        assertEquals(View.GONE, tab.findViewById(R.id.tv_mobile).getVisibility());
        // With no uid stored, each of the six controls must start LoginRegisterActivity.
        // getNextStartedActivity consumes the intent it returns, so each loop pass checks only the
        // intent its own click started.
        for (int id : new int[]{R.id.user, R.id.civ_icon, R.id.btn_sign, R.id.btn_invite, R.id.btn_auth, R.id.btn_myCoin}) {
            click(tab.findViewById(id));
            assertEquals(LoginRegisterActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
        // For the money button only the toast is checked, not whether an activity starts.
        click(tab.findViewById(R.id.btn_myMoney));
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withUserShowsNicknameMaskedNumberAndInvites() throws Exception {
        String uid = register("13800006601", "小明");
        // This registers a second number with the first user's invitation code, so the first
        // user's invitation count is 1 before login reads it.
        invite(uid, "13800006602");
        View tab = personalTab(login(uid));
        assertEquals("小明", text(tab, R.id.tv_nickname));
        // The middle four digits of the eleven-digit number are masked: 13800006601 shows as
        // 138****6601.
        assertEquals("138****6601", text(tab, R.id.tv_mobile));
        assertEquals("邀请1好友", text(tab, R.id.tv_invitePersonNumber));
        // The per-invite reward comes from the invitation_count field, which BackendServer fills
        // from INVITE_REWARD (10).
        assertEquals("每邀请1好友+10PC", text(tab, R.id.tv_invite));
    }

    @Test
    public void signInCreditsOnceAndSecondTapSendsNothing() throws Exception {
        View tab = personalTab(startLoggedIn("13800006611", "小红"));
        click(tab.findViewById(R.id.btn_sign));
        // Sign-in is answered asynchronously, so the test polls the Config user's sign flag before
        // it reads the toast or the fields.
        waitUntil(() -> user().isSign());
        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // A new user starts with 0 coins and BackendServer's sign service adds SIGN_REWARD, so the
        // record becomes "5".
        assertEquals("5", user().getRecord());
        // atServer re-reads the user through Get_uid, whose sign field is 1 only when lastSign
        // equals today's date.
        assertEquals(1, atServer().getInt("sign"));
        assertEquals("已获取原力", text(tab, R.id.tv_signTip));
        assertEquals(View.VISIBLE, tab.findViewById(R.id.tv_signNumber).getVisibility());

        int dialogs = ShadowDialog.getShownDialogs().size(); // each request shows the wait dialog
        // The second tap must be refused locally. The toast changes but the dialog count stays the
        // same, so no request was sent.
        click(tab.findViewById(R.id.btn_sign));
        assertEquals("已签到", ShadowToast.getTextOfLatestToast());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void signAnsweredAfterTheScreenIsClosedStillMarksTheUser() throws Exception {
        // The uid is stored before the activity is built, so MainActivity's setup loads this user.
        SharePreferenceUtil.get().set("uid", register("13800006641", "小周"));
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> user() != null);
        personalTab(main.get()).findViewById(R.id.btn_sign).performClick();
        // The activity is destroyed right after the tap, so the sign response arrives with no
        // screen. The Config user and the backend must still both record the sign.
        main.pause().stop().destroy();
        waitUntil(() -> user().isSign());
        assertEquals(1, atServer().getInt("sign"));
    }

    @Test
    public void myCoinsShowsTotalAndRecordsWithDateAndSign() throws Exception {
        String uid = register("13800006621", "小刚");
        // Before login the user signs in (5 coins) and completes task 1 (20 coins in
        // BackendServer's FIXED table), which leaves two records and 25 coins.
        call("App.Everysign_Everysign.User_sign", "uid", uid);
        call("App.Record_Record.Asset_operation", "uid", uid, "statu", "1", "task_id", "1");
        MainActivity main = login(uid);
        click(personalTab(main).findViewById(R.id.btn_myCoin));
        MyCoinActivity coins = start(Robolectric.buildActivity(MyCoinActivity.class, shadowOf(main).getNextStartedActivity()));
        ListView list = coins.findViewById(R.id.lv_account);
        // The adapter holds one row more than the two records, so record i is read at position i +
        // 1 and position 0 is not a record.
        waitUntil(() -> list.getAdapter().getCount() == 3);
        assertEquals("25", text(coins.getWindow().getDecorView(), R.id.pc_number));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        JSONArray records = call("App.Record_Record.Get_record", "uid", uid).getJSONArray("record");
        for (int i = 0; i < records.length(); i++) {
            JSONObject r = records.getJSONObject(i);
            // Each row shows the record text, create_time, and the count with a plus sign.
            // create_time is in epoch seconds, hence the factor 1000, and it is formatted to the
            // minute in the default time zone.
            assertEquals(Arrays.asList(r.getString("record"), format.format(new Date(r.getLong("create_time") * 1000)),
                    "+" + r.getString("count")), texts(list.getAdapter().getView(i + 1, null, list)));
            assertEquals(r.getString("record"), ((Coin) list.getAdapter().getItem(i + 1)).getDesc());
        }
        // the stand-in only records gains; another statu shows a minus
        coins.getMyCoinSuccess(Collections.singletonList(new Coin(2, "兑换", "3", "1500000000")), 22);
        // getMyCoinSuccess is called directly with one Coin and a total of 22. That Coin lands at
        // position 1, and the third text of its row is checked.
        assertEquals("-3", texts(list.getAdapter().getView(1, null, list)).get(2));

        click(coins.findViewById(R.id.btn_exchange));
        assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void inviteShowsCodeAndCountsAndCopiesTheText() throws Exception {
        String uid = register("13800006631", "小李");
        // One invited registration fixes the values asserted below: 1 invite, 1 invited user and
        // 10 invite coins.
        invite(uid, "13800006632");
        MainActivity main = login(uid);
        click(personalTab(main).findViewById(R.id.btn_invite));
        InviteActivity invite = start(Robolectric.buildActivity(InviteActivity.class, shadowOf(main).getNextStartedActivity()));
        View screen = invite.getWindow().getDecorView();
        // The invite code is filled in by an asynchronous request, so the test polls until the
        // text is non-empty.
        waitUntil(() -> text(screen, R.id.tv_inviteCode).length() > 0);
        // The expected code and copy text are fetched after the screen has loaded. BackendServer
        // keeps a user's code unchanged once the user is registered.
        JSONObject data = call("App.Invitation_Invitation.User_invitation", "uid", uid);
        assertEquals(data.getString("invitation"), text(screen, R.id.tv_inviteCode));
        assertEquals("您的邀请次数是1次", text(screen, R.id.tv_inviteCount));
        assertEquals("已邀请1个", text(screen, R.id.tv_invited));
        assertEquals("邀请获得PC10个", text(screen, R.id.tv_inviteGet));

        click(invite.findViewById(R.id.btn_copy));
        ClipboardManager clipboard = (ClipboardManager) invite.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copying must put the service's whole copy string, not just the code, as the first clip
        // item.
        assertEquals(data.getString("copy"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /**
     * This is null until a login completes, and null again after logout (see SettingActivityTest).
     */
    static UserInfo user() {
        return Config.getInstance().getUserInfo();
    }

    /** The user as the stand-in holds it. */
    static JSONObject atServer() throws Exception {
        // Get_uid returns the backend's stored fields for the current user, such as sign, name,
        // idcard, img_url and nickname. With no logged-in user, getUserId throws a
        // NullPointerException.
        return call("App.Automatic_Automatic.Get_uid", "uid", user().getUserId());
    }

    static String text(View parent, int id) {
        // id must name a TextView under parent. Another view type fails with ClassCastException,
        // and a missing id fails with NullPointerException.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Shows the personal tab and returns its view. */
    static View personalTab(MainActivity main) {
        click(main.findViewById(R.id.personalCenter));
        // The first PersonalFragment in the support manager is used. Its view is null if the
        // fragment has not yet created one.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof PersonalFragment) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no personal tab");
    }

    /** Registers a user at the stand-in with uid's invitation code. */
    private static void invite(String uid, String mobile) throws Exception {
        // The inviter's code comes from the invitation service. Get_code then issues an SMS code,
        // and backend.lastCode reads it back so that Register_login with first=1 can register the
        // new number.
        String code = call("App.Invitation_Invitation.User_invitation", "uid", uid).getString("invitation");
        call("App.Reg_Reg.Get_code", "user_mobeil", mobile);
        call("App.Reg_Reg.Register_login", "user_mobeil", mobile, "code", backend.lastCode(mobile),
                "first", "1", "nickname", "友" + mobile, "invitation", code);
    }

    private MainActivity login(String uid) throws Exception {
        // The uid must be in preferences before MainActivity starts, because the wait below
        // depends on the Config user being loaded from it.
        SharePreferenceUtil.get().set("uid", uid);
        MainActivity main = start(MainActivity.class);
        waitUntil(() -> user() != null);
        return main;
    }
}
