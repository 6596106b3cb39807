/*
 * Fetches the logged-in user's invitation details and passes them to the IInvte view when status
 * is 1. getInvite needs Config to hold a user info, because the uid is read from it.
 */
package com.syterex.hh.coingeneralize.presenter;

import android.content.Context;

import com.syterex.hh.coingeneralize.base.BasePresenter;
import com.syterex.hh.coingeneralize.iview.IInvte;
import com.syterex.hh.coingeneralize.utils.Config;
import com.syterex.hh.coingeneralize.utils.LogUtil;
import com.syterex.hh.coingeneralize.utils.network.HttpUtil;

import java.util.LinkedHashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class InvitePresenter extends BasePresenter {

    private static final String TAG = "InvitePresenter";

    IInvte invte;

    public InvitePresenter(Context context, IInvte invte) {
        super(context);
        this.invte = invte;
    }

    /**
     * 获取邀请页面的信息
     */
    public void getInvite() {

        LinkedHashMap<String, String> params = getParamsHashMap();
        params.put("uid", Config.getInstance().getUserInfo().getUserId());

        doPost(getUrl(), params, true, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public String onResponse(Call call, JSONObject response) throws JSONException {
                LogUtil.i(TAG, response.toString());
                JSONObject data = response.optJSONObject("data");
                // Any status other than 1 ends without calling the view.
                int status = data.optInt("status");

                if (status == 1) {
                    String invite = data.optString("invitation");//邀请码
                    // Mind the mapping: number goes to firstCount, count to secondCount and
                    // pc_number to pcCount, and the callback takes them as first, second, then pc.
                    int firstCount = data.optInt("number");
                    int pcCount = data.optInt("pc_number");
                    int secondCount = data.optInt("count");
                    // copy is a separate code from invitation; both default to empty strings if
                    // missing.
                    String code = data.optString("copy");//复制码

                    invte.getInviteSuccess(invite, firstCount, secondCount, pcCount, code);
                }
                return null;
            }
        });

    }

    @Override
    public String getService() {
        return "App.Invitation_Invitation.User_invitation";
    }

}
