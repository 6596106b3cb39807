/*
 * Performs the sign-in for the current user. When the reply's status is 1, it adds the returned
 * number to the record kept in Config's UserInfo, then passes the server's msg to the view. Any
 * other status is ignored without feedback.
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

public class SignPresenter extends BasePresenter {
    ICommon sign;
    private static final String TAG = "SignPresenter";

    public SignPresenter(Context mContext, ICommon sign) {
        super(mContext);
        this.sign = sign;
    }
    public void sign() {
        LinkedHashMap<String, String> params = getParamsHashMap();
        params.put("uid",Config.getInstance().getUserInfo().getUserId());
        doPost(getUrl(), params, true, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public String onResponse(Call call, JSONObject response) throws JSONException {
                LogUtil.i(TAG,response.toString());
                JSONObject result = response.optJSONObject("data");
                if(result.optInt("status")==1){
                    int number = result.optInt("number");
                    // record is kept as a decimal string, so it is parsed, summed and turned back
                    // into text; e.g. record "10" and number 5 store "15". LoginRegisterPresenter
                    // stores "0" when the server sends no record.
                    String record = Config.getInstance().getUserInfo().getRecord();
                    record = (Integer.parseInt(record)+number)+"";
                    Config.getInstance().getUserInfo().setRecord(record);
                    String msg = result.optString("msg");
                    sign.onSuccess(msg);
                }
                return null;
            }
        });
    }

    @Override
    public String getService() {
        return "App.Everysign_Everysign.User_sign";
    }
}
