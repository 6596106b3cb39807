/*
 * Reports an operation on a task for the current user, sending the uid, the statu code and the
 * task id. On status 1, the view gets a message built from the server's msg and the reward number,
 * plus the new counts total as text. Other statuses produce no callback.
 */
package com.syterex.hh.coingeneralize.presenter;

import android.content.Context;

import com.syterex.hh.coingeneralize.base.BasePresenter;
import com.syterex.hh.coingeneralize.iview.ITask;
import com.syterex.hh.coingeneralize.utils.Config;
import com.syterex.hh.coingeneralize.utils.LogUtil;
import com.syterex.hh.coingeneralize.utils.network.HttpUtil;

import java.util.LinkedHashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskOperatePresenter extends BasePresenter {
    private static final String TAG = "TaskOperatePresenter";
    ITask iTask;
    public TaskOperatePresenter(Context mContext,ITask iTask) {
        super(mContext);
        this.iTask = iTask;
    }

    /**
     * dialog is passed straight through as doPost's third argument, so each caller chooses it per
     * call, unlike the other presenters that fix it.
     */
    public void doTask(int statu,String task_id,boolean dialog) {
        LinkedHashMap<String, String> params = getParamsHashMap();
        params.put("uid", Config.getInstance().getUserInfo().getUserId());
        params.put("statu", statu + "");
        params.put("task_id", task_id);
        doPost(getUrl(), params, dialog, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public String onResponse(Call call, JSONObject response) throws JSONException {
                LogUtil.i(TAG, response.toString());
                JSONObject result = response.optJSONObject("data");
                if(result.optInt("status")==1){
                    String msg = result.optString("msg");
                    String counts = result.optString("counts");
                    String number = result.optString("number");
                    // For msg "ok" and number "3", the view receives "ok,奖励+3". counts stays a
                    // string here, unlike the double read in MyCoinPresenter.
                    iTask.onSuccess(msg+",奖励+"+number,counts);
                }
                return null;
            }
        });



    }

    @Override
    public String getService() {
        return "App.Record_Record.Asset_operation";
    }
}
