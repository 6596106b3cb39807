/*
 * Checks the ranking tab against four users registered with different completed tasks. The list
 * must show a header row and then one row per user, ordered by coins. The first three rows carry
 * medal backgrounds instead of a rank number; the fourth shows its number and has no background.
 */
package com.syterex.hh.coingeneralize.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;

import com.syterex.hh.coingeneralize.AppTestBase;
import com.syterex.hh.coingeneralize.R;
import com.syterex.hh.coingeneralize.bean.UserInfo;

import java.util.Arrays;

import org.junit.Test;

public class RankingFragmentTest extends AppTestBase {

    @Test
    public void rankingListsUsersByCoinsWithMedalsForTheFirstThree() throws Exception {
        // The task rewards are 20 for task 1, 10 for task 2 and 5 for task 3. User0 to user3
        // therefore end with 0, 5, 20 and 30 coins and with 0, 1, 1 and 2 tasks done.
        String[][] tasksDone = {{}, {"3"}, {"1"}, {"1", "2"}};
        for (int i = 0; i < tasksDone.length; i++) {
            String uid = register("1370000000" + i, "user" + i);
            for (String task : tasksDone[i]) {
                call("App.Record_Record.Asset_operation", "uid", uid, "statu", "1", "task_id", task);
            }
        }
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.ranking).performClick();
        ListView list = main.findViewById(R.id.lv_ranking);
        // Five children are the header plus the four users. The wait covers the asynchronous
        // ranking request.
        waitUntil(() -> list.getChildCount() == 5);
        assertEquals(Arrays.asList("排名", "用户", "任务数", "原力"), texts(list.getChildAt(0)));
        // Medal rows give three texts because the rank number is empty, while row 4 also shows
        // "4".
        assertEquals(Arrays.asList("user3", "2", "30"), texts(list.getChildAt(1)));
        assertEquals(Arrays.asList("user2", "1", "20"), texts(list.getChildAt(2)));
        assertEquals(Arrays.asList("user1", "1", "5"), texts(list.getChildAt(3)));
        assertEquals(Arrays.asList("4", "user0", "0", "0"), texts(list.getChildAt(4)));
        int[] medals = {R.drawable.ranking_one, R.drawable.ranking_two, R.drawable.ranking_three};
        for (int i = 0; i < medals.length; i++) {
            assertEquals(main.getDrawable(medals[i]).getConstantState(), rank(list, i + 1).getBackground().getConstantState());
        }
        assertNull(rank(list, 4).getBackground());
        // The adapter counts the header as position 0, so position 4 is the fourth-ranked user.
        assertEquals("user0", ((UserInfo) list.getAdapter().getItem(4)).getNickname());
    }

    private static View rank(ListView list, int position) {
        return list.getChildAt(position).findViewById(R.id.tv_ranking);
    }
}
