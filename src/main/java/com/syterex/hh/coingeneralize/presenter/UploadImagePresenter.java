/*
 * Sends an image value for the current user: the uid and the img_path argument both go in the
 * request as plain string fields. On status 1, the server's msg is shown as a short Toast and the
 * returned img_url is handed to the view. Other statuses show nothing and leave the view uncalled.
 */
package com.syterex.hh.coingeneralize.presenter;

import android.content.Context;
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

public class UploadImagePresenter extends BasePresenter {

    ICommon iCommon;
    private static final String TAG = "UploadImagePresenter";
    public UploadImagePresenter(Context context,ICommon iCommon) {
        super(context);
        this.iCommon=iCommon;
    }

    @Override
    public String getService() {
        return "App.Information_Information.Upload_img";
    }

    public void uploadImage(final String img_path){

        LinkedHashMap<String, String> params = getParamsHashMap();
        params.put("uid", Config.getInstance().getUserInfo().getUserId());
        params.put("img", img_path);
        doPost(getUrl(), params, true, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public String onResponse(Call call, JSONObject response) throws JSONException {
                LogUtil.i(TAG, response.toString());
                JSONObject result = response.optJSONObject("data");
                if (result.optInt("status") == 1) {
                    // The view receives the URL from the server's reply, not the local img_path
                    // that was sent, so what it shows comes from the server.
                    String url= result.optString("img_url");
                    Toast.makeText(mContext,result.optString("msg"),Toast.LENGTH_SHORT).show();
                    iCommon.onSuccess(url);
                }
                return null;
            }
        });



    }

}
