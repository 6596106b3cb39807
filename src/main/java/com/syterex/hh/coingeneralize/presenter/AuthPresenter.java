/*
 * Submits a real name and ID-card number for the logged-in user. When the server confirms, the
 * returned values are stored in the shared Config user info. auth builds the parameters and posts
 * them. The callback writes back the name and idcard, then notifies the ICommon view with an empty
 * message.
 */
package com.syterex.hh.coingeneralize.presenter;

import android.content.Context;
import android.util.Log;

import com.syterex.hh.coingeneralize.base.BasePresenter;
import com.syterex.hh.coingeneralize.iview.ICommon;
import com.syterex.hh.coingeneralize.utils.Config;
import com.syterex.hh.coingeneralize.utils.LogUtil;
import com.syterex.hh.coingeneralize.utils.network.HttpUtil;

import java.util.LinkedHashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthPresenter extends BasePresenter {

    private static final String TAG = "AuthPresenter";

    ICommon iCommon;

    public AuthPresenter(Context context, ICommon iCommon) {
        super(context);
        this.iCommon = iCommon;
    }

    /**
     * 进行实名认证
     */
    public void auth(String name, String card_id) {

        LinkedHashMap<String, String> params = getParamsHashMap();
        // Config must already hold a user info, because the uid is read from it.
        params.put("uid", Config.getInstance().getUserInfo().getUserId());
        params.put("name", name);
        params.put("idcard", card_id);
        Log.e("====","uid=="+Config.getInstance().getUserInfo().getUserId()+"url"+getUrl());
        doPost(getUrl(), params, true, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public String onResponse(Call call, JSONObject response) throws JSONException {
                LogUtil.i(TAG, response.toString());
                JSONObject data = response.optJSONObject("data");
                int status = data.optInt("status");

                // Only status 1 updates the user info and notifies the view; any other status
                // returns without a callback.
                if (status == 1) {
                    String realName = data.optString("name");
                    String idNum = data.optString("idcard");
                    // The name and idcard echoed by the server are stored, not the arguments
                    // passed to auth.
                    Config.getInstance().getUserInfo().setName(realName);
                    Config.getInstance().getUserInfo().setIdCard(idNum);
                    iCommon.onSuccess("");
                }
                return null;
            }
        });

    }

    @Override
    public String getService() {
        return "App.Information_Information.Upload_idCard";
    }

}
