/*
 * Robolectric tests of the profile-editing screens reached from the personal tab: AuthActivity for
 * the identity check, UpdateInfoActivity for choosing and cropping an avatar, and
 * ModifyNicknameActivity. Each test starts a logged-in MainActivity and follows the intent a tab
 * button starts into the target activity. It then drives that activity and checks both the Config
 * user and the backend's copy through atServer. Local refusals are told apart from server refusals
 * by comparing the count of shown wait dialogs before and after a tap.
 */
package com.syterex.hh.coingeneralize.ui;

import static com.syterex.hh.coingeneralize.ui.PersonalFragmentTest.atServer;
import static com.syterex.hh.coingeneralize.ui.PersonalFragmentTest.personalTab;
import static com.syterex.hh.coingeneralize.ui.PersonalFragmentTest.text;
import static com.syterex.hh.coingeneralize.ui.PersonalFragmentTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.syterex.hh.coingeneralize.AppTestBase;
import com.syterex.hh.coingeneralize.R;
import com.syterex.hh.coingeneralize.utils.CropPicUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class ProfileActivitiesTest extends AppTestBase {

    @Test
    public void authChecksFieldsThenStoresMaskedLockedAndCreditsRealTask() throws Exception {
        AuthActivity auth = start(Robolectric.buildActivity(AuthActivity.class,
                fromPersonalTab(startLoggedIn("13800006651", "小王"), R.id.btn_auth)));
        EditText name = auth.findViewById(R.id.et_name);
        EditText idCard = auth.findViewById(R.id.et_idCard);
        int dialogs = ShadowDialog.getShownDialogs().size(); // each request shows the wait dialog
        click(auth.findViewById(R.id.btn_auth));
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        name.setText("张三");
        click(auth.findViewById(R.id.btn_auth));
        assertEquals("请输入身份证号码", ShadowToast.getTextOfLatestToast());
        // Neither empty-field refusal may show the wait dialog, so both checks happen before any
        // request is sent.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        idCard.setText("110101199001011234");
        click(auth.findViewById(R.id.btn_auth));
        // Task 1 rewards 20 in BackendServer's FIXED table and the user starts with 0, so a record
        // of "20" marks the end of the request chain.
        waitUntil(() -> "20".equals(user().getRecord()));
        assertEquals("张三", atServer().getString("name"));
        assertEquals("110101199001011234", atServer().getString("idcard"));
        // After success the field shows the first six digits and the last digit with seven stars
        // between them. The 18 digits become the 14 characters 110101*******4.
        assertEquals("110101*******4", idCard.getText().toString());
        assertFalse(name.isEnabled() || idCard.isEnabled());
        assertEquals(View.VISIBLE, auth.findViewById(R.id.tv_success).getVisibility());
        // No error-level log line may contain the name or the identity number.
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) {
            assertFalse(log.msg, log.type == Log.ERROR && (log.msg.contains("张三") || log.msg.contains("110101199001011234")));
        }
    }

    @Test
    public void avatarFromAlbumIsCroppedUploadedShownAndCreditsHeadTaskCameraNeedsPermission() throws Exception {
        UpdateInfoActivity info = start(Robolectric.buildActivity(UpdateInfoActivity.class,
                fromPersonalTab(startLoggedIn("13800006661", "小赵"), R.id.civ_icon)));
        ShadowActivity screen = shadowOf(info);
        choose(info, R.id.tv_first);
        String[] asked = screen.getLastRequestedPermission().requestedPermissions;
        // The first popup entry asks for permissions. Both requested permissions are denied here,
        // which must produce the camera-permission toast and no image-capture intent.
        info.onRequestPermissionsResult(screen.getLastRequestedPermission().requestCode, asked,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("请允许摄像头权限", ShadowToast.getTextOfLatestToast());
        assertNotEquals(MediaStore.ACTION_IMAGE_CAPTURE, screen.getNextStartedActivityForResult().intent.getAction());

        // Read permission is granted first, so the second entry goes straight to the album pick
        // with request code 101.
        shadowOf(info.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        choose(info, R.id.tv_second);
        ShadowActivity.IntentForResult pick = screen.getNextStartedActivityForResult();
        assertEquals(101, pick.requestCode);
        File picked = png(new File(info.getExternalCacheDir(), "picked.png"), Color.RED);
        // The pick result carries a file Uri to a red 40x40 PNG, and a crop request with code 102
        // must follow.
        screen.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = screen.getNextStartedActivityForResult();
        assertEquals(102, crop.requestCode);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // A blue PNG is written at CropPicUtils.outputUri before the crop result is delivered, so
        // the uploaded picture can be told apart from the red one that was picked.
        png(new File(CropPicUtils.outputUri.getPath()), Color.BLUE);
        screen.receiveResult(crop.intent, Activity.RESULT_OK, null);

        // Task 2 rewards 10 in BackendServer, so a record of "10" means both the upload and the
        // task credit have finished.
        waitUntil(() -> "10".equals(user().getRecord()));
        // The Config user's image must be the URL the backend assigned on upload.
        assertEquals(atServer().getString("img_url"), user().getImg());
        // the avatar shown is loaded from img_url and is the cropped (blue) picture
        ImageView icon = info.findViewById(R.id.civ_icon);
        // Pixel (5,5) lies inside the 40x40 picture. The wait covers the asynchronous image load.
        waitUntil(() -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(5, 5) == Color.BLUE);
    }

    @Test
    public void nicknameEmptyRefusedHereTakenRefusedByStandInNewSaved() throws Exception {
        // Another user already owns this nickname. BackendServer's nickname service compares the
        // new name against every other user, so choosing it later is refused there.
        register("13800006672", "大熊");
        startLoggedIn("13800006671", "小熊");
        // The UpdateInfoActivity controller is kept so the screen can be paused and resumed at the
        // end.
        ActivityController<UpdateInfoActivity> info = Robolectric.buildActivity(UpdateInfoActivity.class);
        click(start(info).findViewById(R.id.btn_modifyNick));
        ModifyNicknameActivity nick = start(Robolectric.buildActivity(ModifyNicknameActivity.class,
                shadowOf(info.get()).getNextStartedActivity()));
        EditText field = nick.findViewById(R.id.et_nickname);
        int dialogs = ShadowDialog.getShownDialogs().size();
        click(nick.findViewById(R.id.btn_confirm));
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());
        // An empty nickname is refused without a request, because no wait dialog appears.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        field.setText("大熊");
        click(nick.findViewById(R.id.btn_confirm));
        waitUntil(() -> "昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
        // A refused name keeps the screen open and leaves the Config nickname unchanged.
        assertFalse(nick.isFinishing());
        assertEquals("小熊", user().getNickname());

        field.setText("熊猫");
        click(nick.findViewById(R.id.btn_confirm));
        waitUntil(nick::isFinishing);
        assertEquals("熊猫", user().getNickname());
        assertEquals("熊猫", atServer().getString("nickname"));
        // Pausing and resuming the info screen must redraw the nickname from the updated Config
        // user.
        info.pause().resume();
        assertEquals("熊猫", text(info.get().getWindow().getDecorView(), R.id.tv_nickname));
    }

    /** Waits for the home tasks (they give the task id), taps a personal tab button, returns the started intent. */
    private static Intent fromPersonalTab(MainActivity main, int button) throws Exception {
        // The intent the tapped button started is returned to the caller, which passes it to
        // Robolectric.buildActivity.
        waitUntil(() -> main.homeFragment.myTaskList.size() == 3);
        click(personalTab(main).findViewById(button));
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps the avatar row, then an entry of the popup it shows. */
    private static void choose(UpdateInfoActivity info, int entry) {
        click(info.findViewById(R.id.btn_modifyIcon));
        // The popup is looked up as the application's latest popup window, so btn_modifyIcon must
        // have shown one.
        click(shadowOf(info.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry));
    }

    private static File png(File file, int color) throws Exception {
        // A 40x40 ARGB bitmap is filled with a single colour and written as PNG. Quality 100 makes
        // no difference, because PNG is lossless.
        Bitmap bitmap = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
