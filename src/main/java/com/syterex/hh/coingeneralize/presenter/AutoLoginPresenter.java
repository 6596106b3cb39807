/*
 * Restores a session from the uid saved in shared preferences. autoLogin posts that uid with the
 * device type and the push service device id. On status 1 it builds a fresh UserInfo from the
 * response, and that object replaces the one held by the Config singleton. The returned uid is
 * then written back to preferences, and only after that is the ILoginRegister view told of
 * success. Any other status leaves Config and preferences unchanged and calls nothing.
 */
package com.syterex.hh.coingeneralize.presenter;

import android.content.Context;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.syterex.hh.coingeneralize.base.BasePresenter;
import com.syterex.hh.coingeneralize.bean.UserInfo;
import com.syterex.hh.coingeneralize.iview.ILoginRegister;
import com.syterex.hh.coingeneralize.utils.Config;
import com.syterex.hh.coingeneralize.utils.SharePreferenceUtil;
import com.syterex.hh.coingeneralize.utils.network.HttpUtil;

import java.io.IOException;
import java.util.LinkedHashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginPresenter extends BasePresenter {

    private static final String TAG = "AutoLoginPresenter";

    ILoginRegister iLoginRegister;

    public AutoLoginPresenter(Context context, ILoginRegister iLoginRegister) {
        super(context);
        this.iLoginRegister = iLoginRegister;
    }

    /**
     * 自动登录
     */
    public void autoLogin() {

        LinkedHashMap<String, String> params = getParamsHashMap();
        params.put("uid", SharePreferenceUtil.get().getString("uid"));
        params.put("device_type", "Android");
        params.put("device", PushServiceFactory.getCloudPushService().getDeviceId());

        doPost(getUrl(), params, true, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public String onResponse(Call call, JSONObject response) throws JSONException {
                JSONObject data = response.optJSONObject("data");
                int status = data.optInt("status");

                if (status == 1) {
                    String nickname = data.optString("nickname");
                    String name = data.optString("name");
                    String idcard = data.optString("idcard");
                    String img_url = data.optString("img_url");
                    String mobeil = data.optString("mobeil");
                    boolean sign = false;
                    // sign is reported as an int; only the value 1 maps to true, so 0, a missing
                    // key or any other number means false.
                    if (data.optInt("sign") == 1) {
                        sign = true;
                    }
                    int sign_count = data.optInt("sign_count");//连续签到天数
                    String record;
                    // An absent or empty record, which optString reports as "", is stored as "0";
                    // any other text, such as "15", is kept as is.
                    if (data.optString("record").equals("")) {
                        record = "0";
                    } else {
                        record = data.optString("record");//今日签到获得的积分
                    }
                    String uid = data.optString("uid");
                    int invitation_number = data.optInt("invitation_number");
                    int invitation_count = data.optInt("invitation_count");

                    // A new UserInfo is built rather than updating the existing one, so any field
                    // not set below keeps its default.
                    UserInfo userInfo = new UserInfo();

                    userInfo.setUserId(uid);
                    userInfo.setNickname(nickname);
                    userInfo.setName(name);
                    userInfo.setIdCard(idcard);
                    userInfo.setImg(img_url);
                    userInfo.setMobile(mobeil);
                    userInfo.setSign(sign);
                    userInfo.setSign_count(sign_count);
                    userInfo.setRecord(record);
                    userInfo.setInvitation_number(invitation_number);
                    userInfo.setInvitation_count(invitation_count);

                    // Config is updated before preferences and before the callback, so the view
                    // can read the new user info when notified.
                    Config.getInstance().setUserInfo(userInfo);

                    try {
                        // A failure to persist the uid is only printed; the success callback still
                        // fires.
                        SharePreferenceUtil.get().set("uid", uid);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    iLoginRegister.onSuccess();
                }
                return null;
            }
        });

    }

    @Override
    public String getService() {
        return "App.Automatic_Automatic.Get_uid";
    }

}
