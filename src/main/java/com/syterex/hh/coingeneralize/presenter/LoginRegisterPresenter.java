/*
 * Sends the combined login-or-register request and, when the reply's data object has status 1,
 * builds a UserInfo from the returned fields. It stores that UserInfo as the current user in the
 * Config singleton and saves mobile and uid through SharePreferenceUtil, then tells the view
 * through onSuccess. Any other status shows the server's msg as a long Toast. The uid stored here
 * is what the other presenters later read from Config for their requests.
 */
package com.syterex.hh.coingeneralize.presenter;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.syterex.hh.coingeneralize.base.BasePresenter;
import com.syterex.hh.coingeneralize.bean.UserInfo;
import com.syterex.hh.coingeneralize.iview.ILoginRegister;
import com.syterex.hh.coingeneralize.utils.Config;
import com.syterex.hh.coingeneralize.utils.LogUtil;
import com.syterex.hh.coingeneralize.utils.SharePreferenceUtil;
import com.syterex.hh.coingeneralize.utils.network.HttpUtil;

import java.io.IOException;
import java.util.LinkedHashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRegisterPresenter extends BasePresenter {

    ILoginRegister loginRegister;
    private static final String TAG = "LoginRegisterPresenter";

    public LoginRegisterPresenter(Context mContext, ILoginRegister loginRegister) {
        super(mContext);
        this.loginRegister = loginRegister;
    }

    /**
     * Candidate values for the type argument of loginRegister, which is sent as the first field in
     * decimal text; e.g. REGISTER goes out as "1" and LOGIN as "2".
     */
    public static int LOGIN = 2;
    public static int REGISTER = 1;

    /**
     * mobile is final because the callback reads it as a fallback. nickname and invite are sent
     * unchanged, and the fixed type field marks the client as Android.
     */
    public void loginRegister(final String mobile, String code, int type, String nickname, String invite) {
        LinkedHashMap<String, String> params = getParamsHashMap();
        params.put("user_mobeil", mobile);
        params.put("code", code);
        params.put("first",type+"");
        // The cloud push service's device id is sent along with the credentials.
        params.put("device", PushServiceFactory.getCloudPushService().getDeviceId());
        params.put("nickname",nickname);
        params.put("invitation",invite);
        params.put("type","Android");
        doPost(getUrl(), params, true, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public String onResponse(Call call, JSONObject response) throws JSONException {
                LogUtil.i(TAG, response.toString());
                JSONObject result = response.optJSONObject("data");
                if(result.optInt("status")==1){
                    String nickname = result.optString("nickname");
                    String name = result.optString("name");
                    String idcard = result.optString("idcard");
                    String img_url = result.optString("img_url");
                    // An empty mobeil in the reply falls back to the number the user entered, so
                    // the stored mobile is blank only when both are blank.
                    String mobeil = result.optString("mobeil").equals("")?mobile:result.optString("mobeil");
                    boolean sign = result.optInt("sign")==1;
                    int sign_count = result.optInt("sign_count");
                    // An empty or absent record becomes "0" so that SignPresenter can later parse
                    // it with Integer.parseInt and add to it; e.g. "" is stored as "0", and a
                    // sign-in reward of 5 then gives "5".
                    String record = result.optString("record").equals("")?"0":result.optString("record");
                    String uid = result.optString("uid");
                    int invitation_number = result.optInt("invitation_number");
                    int invitation_count = result.optInt("invitation_count");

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
                    // Config now holds the current user, and later presenters take their uid from
                    // here. That is why this runs before onSuccess.
                    Config.getInstance().setUserInfo(userInfo);

                    // Each save is wrapped separately, so a failure writing mobile still lets uid
                    // be written. Failures are only printed, and onSuccess runs regardless.
                    try {
                        SharePreferenceUtil.get().set("mobile",mobeil);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    try {
                        SharePreferenceUtil.get().set("uid",uid);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    loginRegister.onSuccess();
                }else{
                    Toast.makeText(mContext, result.optString("msg"), Toast.LENGTH_LONG).show();
                }
                return null;
            }
        });
    }

    @Override
    public String getService() {
        return "App.Reg_Reg.Register_login";
    }
}
