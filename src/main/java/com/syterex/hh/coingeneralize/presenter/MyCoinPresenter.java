/*
 * Fetches the current user's coin records by posting the uid held in Config. When the data
 * object's status is 1, it turns each entry of its record array into a Coin and passes the list,
 * with the total counts, to the view's getMyCoinSuccess. Any other status leaves the view
 * uncalled, with no message shown.
 */
package com.syterex.hh.coingeneralize.presenter;

import android.content.Context;

import com.syterex.hh.coingeneralize.base.BasePresenter;
import com.syterex.hh.coingeneralize.bean.Coin;
import com.syterex.hh.coingeneralize.iview.IMyCoins;
import com.syterex.hh.coingeneralize.utils.Config;
import com.syterex.hh.coingeneralize.utils.LogUtil;
import com.syterex.hh.coingeneralize.utils.network.HttpUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCoinPresenter extends BasePresenter {
    private static final String TAG = "MyCoinPresenter";
    IMyCoins iMyCoins;
    public MyCoinPresenter(Context mContext, IMyCoins iMyCoins) {
        super(mContext);
        this.iMyCoins = iMyCoins;
    }

    public void getMyCoin() {
        LinkedHashMap<String, String> params = getParamsHashMap();
        // Needs a logged-in user in Config, which LoginRegisterPresenter sets on success.
        params.put("uid",Config.getInstance().getUserInfo().getUserId());
        doPost(getUrl(), params, false, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public String onResponse(Call call, JSONObject response) throws JSONException {
                LogUtil.i(TAG,response.toString());
                JSONObject result = response.optJSONObject("data");
                if(result.optInt("status")==1){
                    List<Coin> coins = new ArrayList<>();
                    JSONArray jsonarray = result.optJSONArray("record");
                    // counts is read as a double; if the field is missing, optDouble yields NaN
                    // rather than zero.
                    double counts = result.optDouble("counts");
                    // A missing record array gives an empty list rather than skipping the
                    // callback, so the view still receives counts.
                    if(jsonarray!=null){
                        for(int i=0;i<jsonarray.length();i++){
                            JSONObject item = jsonarray.optJSONObject(i);
                            String createTime = item.optString("create_time");
                            String count = item.optString("count");
                            String record = item.optString("record");
                            int statu = item.optInt("statu");
                            // The constructor order is statu, record, count, createTime, which
                            // differs from the order the fields are read above.
                            Coin coin = new Coin(statu,record,count,createTime);
                            coins.add(coin);
                        }
                    }
                    iMyCoins.getMyCoinSuccess(coins,counts);
                }
                return null;
            }
        });
    }

    @Override
    public String getService() {
        return "App.Record_Record.Get_record";
    }
}
