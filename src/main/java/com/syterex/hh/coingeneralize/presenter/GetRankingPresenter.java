/*
 * Fetches the ranking board using only the base parameter set, with no caller-supplied values.
 * Each entry becomes a UserInfo carrying just nickname, image, coin and count. The finished list
 * is handed to the IRanking view only when status is 1.
 */
package com.syterex.hh.coingeneralize.presenter;

import android.content.Context;

import com.syterex.hh.coingeneralize.base.BasePresenter;
import com.syterex.hh.coingeneralize.bean.UserInfo;
import com.syterex.hh.coingeneralize.iview.IRanking;
import com.syterex.hh.coingeneralize.utils.LogUtil;
import com.syterex.hh.coingeneralize.utils.network.HttpUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRankingPresenter extends BasePresenter {

    private static final String TAG = "GetRankingPresenter";

    IRanking iRanking;

    public GetRankingPresenter(Context context, IRanking iRanking) {
        super(context);
        this.iRanking = iRanking;
    }

    /**
     * 获取排行榜
     */
    public void getRanking() {

        LinkedHashMap<String, String> params = getParamsHashMap();
        doPost(getUrl(), params, false, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public String onResponse(Call call, JSONObject response) throws JSONException {
                LogUtil.i(TAG, response.toString());
                JSONObject data = response.optJSONObject("data");
                int status = data.optInt("status");

                if (status == 1) {
                    JSONArray ranking = data.optJSONArray("ranking");
                    List<UserInfo> rankingList = new ArrayList<>();
                    // A missing ranking array still reaches the view as an empty list rather than
                    // null.
                    if (ranking != null) {
                        for (int i = 0; i < ranking.length(); i++) {
                            JSONObject rawData = ranking.optJSONObject(i);
                            String nickName = rawData.optString("nickname");
                            String img = rawData.optString("img");
                            // coin and count stay as the strings returned; optString yields "" for
                            // a missing key.
                            String coin = rawData.optString("coin");
                            String count = rawData.optString("count");
                            UserInfo userInfo = new UserInfo();
                            userInfo.setNickname(nickName);
                            userInfo.setImg(img);
                            userInfo.setCoin(coin);
                            userInfo.setCount(count);
                            rankingList.add(userInfo);
                        }
                    }
                    // The view is called once per response, after the whole array is parsed; a
                    // non-1 status produces no callback.
                    iRanking.loadRankingSuccess(rankingList);
                }
                return null;
            }
        });

    }

    @Override
    public String getService() {
        // Overrides the base presenter's service hook with the ranking service name.
        return "App.Ranking_Ranking.Get_Ranking";
    }

}
