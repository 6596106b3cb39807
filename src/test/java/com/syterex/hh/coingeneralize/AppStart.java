package com.syterex.hh.coingeneralize;

import com.syterex.hh.coingeneralize.ui.MainActivity;

import org.junit.Test;

/**
 * The README's start command: with the backend stand-in running, launches MainActivity as the
 * launcher does and prints the texts that the first screen shows.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        MainActivity main = start(MainActivity.class);
        waitUntil(() -> !main.homeFragment.myTaskList.isEmpty());
        System.out.println("First screen of the app:");
        // The tutorial pager covers the screen on first launch, and its texts are printed with the
        // rest.
        if (main.findViewById(R.id.splashViewPager).isShown()) {
            System.out.println("  (tutorial pager on top, page 1 of 3; its last page has the button that hides it)");
        }
        for (String text : texts(main.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
    }
}
