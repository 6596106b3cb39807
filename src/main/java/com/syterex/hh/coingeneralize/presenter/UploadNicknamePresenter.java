/*
 * Changes the current user's nickname by posting the uid and the new nickname. On status 1 it
 * shows the server's msg and passes the nickname echoed in the reply to the view. Status 2 only
 * shows msg as a long Toast, and any other status is dropped without feedback. Config's UserInfo
 * is not updated here.
 */
package com.syterex.hh.coingeneralize.presenter;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.syterex.hh.coingeneralize.base.BasePresenter;
import com.syterex.hh.coingeneralize.iview.ICommon;
import com.syterex.hh.coingeneralize.utils.Config;
import com.syterex.hh.coingeneralize.utils.LogUtil;
import com.syterex.hh.coingeneralize.utils.network.HttpUtil;

import java.util.LinkedHashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadNicknamePresenter extends BasePresenter {

    ICommon iCommon;
    private static final String TAG = "UploadNicknamePresenter";
    public UploadNicknamePresenter(Context context, ICommon iCommon) {
        super(context);
        this.iCommon=iCommon;
    }

    @Override
    public String getService() {
        return "App.Information_Information.Upload_nickname";
    }

    public void modifyNickname(final String nickname){
        LinkedHashMap<String, String> params = getParamsHashMap();
        params.put("uid", Config.getInstance().getUserInfo().getUserId());
        params.put("nickname", nickname);
        doPost(getUrl(), params, true, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public String onResponse(Call call, JSONObject response) throws JSONException {
                LogUtil.i(TAG, response.toString());
                JSONObject result = response.optJSONObject("data");
                // The whole data object is also written at error level under a fixed tag, in
                // addition to the LogUtil call above.
                Log.e("upnew_nickname",result.toString());
                if (result.optInt("status") == 1) {
                    // The nickname comes from the reply rather than the argument, so the view
                    // shows the server's value even if it differs from what was sent.
                    String new_nickname= result.optString("nickname");
                    String msg = result.optString("msg");
                    Toast.makeText(mContext,msg,Toast.LENGTH_LONG).show();
                    iCommon.onSuccess(new_nickname);
                }else if(result.optInt("status")==2){
                    Toast.makeText(mContext,result.optString("msg"),Toast.LENGTH_LONG).show();
                }
                return null;
            }
        });

    }

}
