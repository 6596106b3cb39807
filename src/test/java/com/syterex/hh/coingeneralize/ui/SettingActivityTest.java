/*
 * Tests the settings screen with and without a logged-in user. Logging out must finish the screen
 * and clear both the Config user and the stored uid. It must also leave MainActivity showing only
 * its HomeFragment among the fragments of that package. With no user, the number and exit rows are
 * hidden, and the about row opens UrlActivity with a fixed url and title.
 */
package com.syterex.hh.coingeneralize.ui;

import static com.syterex.hh.coingeneralize.ui.LoginRegisterActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.syterex.hh.coingeneralize.AppTestBase;
import com.syterex.hh.coingeneralize.R;
import com.syterex.hh.coingeneralize.ui.fragment.HomeFragment;
import com.syterex.hh.coingeneralize.utils.Config;
import com.syterex.hh.coingeneralize.utils.SharePreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingActivityTest extends AppTestBase {

    @Test
    public void settingsShowNumberAndVersionAndLogoutReturnsToTheHomeTab() throws Exception {
        // The number 13400007777 is shown masked as 134****7777.
        MainActivity main = startLoggedIn("13400007777", "大刘");
        click(main, R.id.personalCenter);
        click(main, R.id.btn_setting);
        SettingActivity setting = start(Robolectric.buildActivity(SettingActivity.class,
                shadowOf(main).getNextStartedActivity()));
        assertEquals("134****7777", text(setting, R.id.tv_current));
        assertEquals("当前版本：1.0", text(setting, R.id.tv_version));

        click(setting, R.id.btn_exit);
        // Exit completes asynchronously, so the test waits for the screen to finish before it
        // checks the cleared state.
        waitUntil(setting::isFinishing);
        assertNull(Config.getInstance().getUserInfo());
        assertEquals("", SharePreferenceUtil.get().getString("uid"));
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Only fragments from HomeFragment's package are checked. Among them, the HomeFragment
            // must be visible and every other one hidden.
            if (fragment.getClass().getPackage() == HomeFragment.class.getPackage()) {
                assertEquals(fragment instanceof HomeFragment, !fragment.isHidden());
            }
        }
    }

    @Test
    public void withoutUserNumberAndExitAreHiddenAndAboutOpensItsPage() {
        SettingActivity setting = start(SettingActivity.class);
        assertEquals(View.GONE, setting.findViewById(R.id.tv_current).getVisibility());
        assertEquals(View.GONE, setting.findViewById(R.id.btn_exit).getVisibility());

        click(setting, R.id.btn_about);
        Intent about = shadowOf(setting).getNextStartedActivity();
        assertEquals(UrlActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("https://admin.coinapp.example/about", about.getStringExtra("url"));
        assertEquals("关于我们", about.getStringExtra("title"));
    }
}
