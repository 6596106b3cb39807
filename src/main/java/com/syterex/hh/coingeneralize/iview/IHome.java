/*
 * Callback that receives the home screen's recommended, fixed and banner task lists in one call.
 */
package com.syterex.hh.coingeneralize.iview;

import com.syterex.hh.coingeneralize.bean.Task;

import java.util.List;

public interface IHome {
    void loadHomeSuccess(List<Task> recommandList, List<Task> fixedList, List<Task> bannerList);
}
