/*
 * Callback that takes a file path and a title when a task is claimed.
 */
package com.syterex.hh.coingeneralize.iview;

/**
 * 领取任务
 *
 */

public interface ITask {
    void onSuccess(String filePath, String title);
}
