/*
 * Handles system package broadcasts for APK installs started by DownDocServer. On an add or
 * replace it deletes the downloaded APK, then reads the task id and sign from preferences. If sign
 * is not yet 2, it reports the task through TaskOperatePresenter and stores the returned record on
 * the current user. DownDocServer.installApk writes the preference keys apk_path, id and sign
 * before installing, so that write must come before the broadcast. A removal is only logged.
 */
package com.syterex.hh.coingeneralize.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.syterex.hh.coingeneralize.iview.ITask;
import com.syterex.hh.coingeneralize.presenter.TaskOperatePresenter;
import com.syterex.hh.coingeneralize.utils.Config;
import com.syterex.hh.coingeneralize.utils.SharePreferenceUtil;

import java.io.File;

/**
 * These fields are reused across broadcasts but only hold values for the duration of one onReceive
 * call.
 */
public class MonitorSysReceiver extends BroadcastReceiver {
    private String file_path;
    private File file;
    private String id;
    private int sign;

    @Override
    public void onReceive(Context context, Intent intent) {
        // The add and replace branches run the same steps; only the add branch logs first.
        if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
            Log.e("result", "应用安装成功");
            try {
                //删除已安装包apk
                file_path = SharePreferenceUtil.get().getString("apk_path");
                file = new File(file_path);
                // The boolean result of delete is ignored, so a file that is already gone does not
                // stop the task report below.
                file.delete();
                //获取已安装类型
                id = SharePreferenceUtil.get().getString("id");
                // Both values come from the same preference store that the service filled when the
                // download finished.
                sign = SharePreferenceUtil.get().getInt("sign");

                // sign 2 is written back to preferences, so a later broadcast does not report the
                // task again.
                if (sign!=2){
                    sign = 2;//应用安装成功回调
                    SharePreferenceUtil.get().set("sign",sign);
                    TaskOperatePresenter presenter = new TaskOperatePresenter(context,new ITask() {
                        @Override
                        public void onSuccess(String msg, String record) {
                            Config.getInstance().getUserInfo().setRecord(record);
                        }
                    });
                    // The callback only copies the returned record onto the shared user info,
                    // since a receiver has no screen to show the message on.
                    presenter.doTask(1,id,false);
                }
            } catch (Exception e) {
                // Any exception ends the branch quietly; if it happens before the write of 2, the
                // stored sign is left unchanged and a later broadcast can report again.
                Log.e("install_after_error",e.toString());
            }
        } else if (intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")) {
            try {
                //删除已安装包apk
                file_path = SharePreferenceUtil.get().getString("apk_path");
                file = new File(file_path);
                file.delete();
                //获取已安装类型
                id = SharePreferenceUtil.get().getString("id");
                sign = SharePreferenceUtil.get().getInt("sign");

                // Same guard as in the install branch, so a replace that follows an add does not
                // report the task a second time.
                if (sign!=2){
                    sign = 2;//应用安装成功回调
                    SharePreferenceUtil.get().set("sign",sign);
                    TaskOperatePresenter presenter = new TaskOperatePresenter(context,new ITask() {
                        @Override
                        public void onSuccess(String msg, String record) {
                            Config.getInstance().getUserInfo().setRecord(record);
                        }
                    });
                    presenter.doTask(1,id,false);
                }
            } catch (Exception e) {
                Log.e("install_after_error",e.toString());
            }
        } else if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
            // A removal touches neither the preferences nor the task state.
            Log.e("result", "应用卸载成功");
        }
    }
}
