/*
 * Tells the server that the current uid is logging out and, on status 1, notifies the ICommon view
 * with an empty message. Config's user info must be set beforehand to supply the uid. This class
 * does not clear that user info itself.
 */
package com.syterex.hh.coingeneralize.presenter;

import android.content.Context;

import com.syterex.hh.coingeneralize.base.BasePresenter;
import com.syterex.hh.coingeneralize.iview.ICommon;
import com.syterex.hh.coingeneralize.utils.Config;
import com.syterex.hh.coingeneralize.utils.LogUtil;
import com.syterex.hh.coingeneralize.utils.network.HttpUtil;

import java.util.LinkedHashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LogOutPresenter extends BasePresenter {

    private static final String TAG = "LogOutPresenter";

    ICommon iCommon;

    public LogOutPresenter(Context context, ICommon iCommon) {
        super(context);
        this.iCommon = iCommon;
    }

    /**
     * 退出登录
     */
    public void logout() {

        LinkedHashMap<String, String> params = getParamsHashMap();
        params.put("uid", Config.getInstance().getUserInfo().getUserId());
        doPost(getUrl(), params, true, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public String onResponse(Call call, JSONObject response) throws JSONException {
                LogUtil.i(TAG, response.toString());
                JSONObject data = response.optJSONObject("data");
                int status = data.optInt("status");

                // Other statuses end silently; the view is the only party informed of success.
                if (status == 1) {
                    iCommon.onSuccess("");
                }
                return null;
            }
        });

    }

    @Override
    public String getService() {
        // Overrides the base hook with the sign-out service name.
        return "App.Signout_Signout.Signout";
    }

}
