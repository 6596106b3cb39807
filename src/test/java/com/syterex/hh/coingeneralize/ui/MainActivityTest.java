/*
 * Checks MainActivity's three bottom tabs and its first-launch tutorial pager. Switching tabs must
 * leave exactly one of the three tab fragments unhidden, and the selected tab's label colour must
 * differ from the others. The tutorial shows only until its last page's button is pressed; a
 * second MainActivity in the same test does not show it again.
 */
package com.syterex.hh.coingeneralize.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.syterex.hh.coingeneralize.AppTestBase;
import com.syterex.hh.coingeneralize.R;
import com.syterex.hh.coingeneralize.ui.fragment.HomeFragment;
import com.syterex.hh.coingeneralize.ui.fragment.PersonalFragment;
import com.syterex.hh.coingeneralize.ui.fragment.RankingFragment;

import org.junit.Test;

public class MainActivityTest extends AppTestBase {

    @Test
    public void eachTabShowsItsFragmentAndHidesTheOthers() {
        MainActivity main = start(MainActivity.class);
        assertShown(main, HomeFragment.class);

        main.findViewById(R.id.ranking).performClick();
        // Runs the main looper after each click so anything the click posted is done before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(main, RankingFragment.class);

        main.findViewById(R.id.personalCenter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(main, PersonalFragment.class);
        int selected = ((TextView) main.findViewById(R.id.tv_personalCenter)).getCurrentTextColor();
        // The selected tab's label colour differs from the home label's.
        assertNotEquals(selected, ((TextView) main.findViewById(R.id.tv_home)).getCurrentTextColor());
    }

    @Test
    public void tutorialShowsOnFirstLaunchOnlyAndItsLastPageButtonHidesIt() {
        MainActivity main = start(MainActivity.class);
        ViewPager pager = main.findViewById(R.id.splashViewPager);
        assertEquals(View.VISIBLE, pager.getVisibility());
        assertEquals(3, pager.getAdapter().getCount());

        // Jumps to the last page without animation; idle then runs the layout work the jump
        // posted.
        pager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        // Page views are not indexed by position, so every child is searched and only the visible
        // button is clicked, the one the last page shows.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View next = pager.getChildAt(i).findViewById(R.id.btn_goNext);
            if (next.getVisibility() == View.VISIBLE) {
                next.performClick();
            }
        }
        assertEquals(View.GONE, pager.getVisibility());

        // Starting a second MainActivity in the same test shows the hidden state persists past the
        // first activity.
        MainActivity second = start(MainActivity.class);
        assertEquals(View.GONE, second.findViewById(R.id.splashViewPager).getVisibility());
    }

    private static void assertShown(MainActivity main, Class<? extends Fragment> shown) {
        int tabs = 0;
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // Package matching picks out the tab fragments from any others the manager holds.
            // Exactly three must exist, and only the expected class may be unhidden; the failure
            // message names the class that was wrong.
            if (fragment.getClass().getPackage() == shown.getPackage()) {
                tabs++;
                assertEquals(fragment.getClass().getSimpleName(), fragment.getClass() == shown, !fragment.isHidden());
            }
        }
        assertEquals(3, tabs);
    }
}
