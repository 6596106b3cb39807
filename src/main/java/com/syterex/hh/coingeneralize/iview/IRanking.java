/*
 * Callback that delivers the parsed ranking as a list of UserInfo entries.
 */
package com.syterex.hh.coingeneralize.iview;

import com.syterex.hh.coingeneralize.bean.UserInfo;

import java.util.List;

public interface IRanking {
    void loadRankingSuccess(List<UserInfo> rankingList);
}
