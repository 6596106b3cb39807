/*
 * Loads the home screen in one request and splits the response into three Task lists: recommended,
 * fixed and banner. getBanner sends the current uid, or an empty uid when Config has no user,
 * along with the device type. The callback parses each section on its own and, when status is 1,
 * delivers all three lists to the IHome view together. Each section is read from a nested object
 * that holds an array, so a missing object or array just leaves that list empty.
 */
package com.syterex.hh.coingeneralize.presenter;

import android.content.Context;

import com.syterex.hh.coingeneralize.base.BasePresenter;
import com.syterex.hh.coingeneralize.bean.Task;
import com.syterex.hh.coingeneralize.iview.IHome;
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

public class HomePresenter extends BasePresenter {

    private static final String TAG = "HomePresenter";

    IHome iHome;

    public HomePresenter(Context context, IHome iHome) {
        super(context);
        this.iHome = iHome;
    }

    /**
     * 获取首页数据
     */
    public void getBanner() {

        LinkedHashMap<String, String> params = getParamsHashMap();
        // Handles the not-logged-in case, so home data can load before any user info exists; the
        // server then receives uid as an empty string.
        if (Config.getInstance().getUserInfo()!=null){
            params.put("uid", Config.getInstance().getUserInfo().getUserId());
        }else {
            params.put("uid", "");
        }
        
        params.put("device_type", "Android");

        doPost(getUrl(), params, false, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public String onResponse(Call call, JSONObject response) throws JSONException {
                LogUtil.i(TAG, response.toString());
                JSONObject data = response.optJSONObject("data");
                int status = data.optInt("status");

                if (status == 1) {
                    List<Task> recommandList = new ArrayList<>();
                    List<Task> fixedList = new ArrayList<>();
                    List<Task> bannerList = new ArrayList<>();

                    JSONObject recommand = data.optJSONObject("recommend");
                    if (recommand != null) {
                        // The array sits under a key of the same name inside the recommend object,
                        // i.e. data.recommend.recommend.
                        JSONArray jsonArray = recommand.optJSONArray("recommend");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject rawData = jsonArray.optJSONObject(i);
                                String img = rawData.optString("img");
                                String id = rawData.optString("id");
                                // open and sign are read as ints that default to 0 when absent;
                                // the other fields default to empty strings.
                                int open = rawData.optInt("open");
                                String number = rawData.optString("number");
                                String title = rawData.optString("title");
                                String url = rawData.optString("url");
                                int sign = rawData.optInt("sign");//1则为已领取

                                // Recommended items carry no content or marks, so those
                                // constructor slots get empty strings.
                                Task task = new Task("", title, id, open, "", img, number, url, sign);
                                recommandList.add(task);
                            }
                        }

                    }

                    JSONObject fixed = data.optJSONObject("fixed");
                    if (fixed != null) {
                        // The same nesting applies here, as data.fixed.fixed; fixed items are the
                        // only ones whose content and marks come from the response.
                        JSONArray jsonArray = fixed.optJSONArray("fixed");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject rawData = jsonArray.optJSONObject(i);
                                String img = rawData.optString("img");
                                String id = rawData.optString("id");
                                int open = rawData.optInt("open");
                                String number = rawData.optString("number");
                                String title = rawData.optString("title");
                                String url = rawData.optString("url");
                                String content = rawData.optString("content");
                                String marks = rawData.optString("marks");
                                int sign = rawData.optInt("sign");//1则为已领取

                                Task task = new Task(content, title, id, open, marks, img, number, url, sign);
                                fixedList.add(task);
                            }
                        }

                    }

                    JSONObject banner = data.optJSONObject("banner");
                    if (banner != null) {
                        // Banner entries live under banner.row, not under a key named banner.
                        JSONArray jsonArray = banner.optJSONArray("row");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject rawData = jsonArray.optJSONObject(i);
                                String img = rawData.optString("img");
                                String id = rawData.optString("id");
                                int open = rawData.optInt("open");
                                String url = rawData.optString("url");

                                // Banners keep only id, open, image and url. Title, content, marks
                                // and number are empty, and sign is fixed at 0, so a banner never
                                // reads as claimed.
                                Task task = new Task("", "", id, open, "", img, "", url, 0);
                                bannerList.add(task);
                            }
                        }

                    }

                    // The view is called once with all three lists, any of which may be empty; a
                    // non-1 status skips the call entirely.
                    iHome.loadHomeSuccess(recommandList, fixedList, bannerList);
                }
                return null;
            }
        });

    }

    @Override
    public String getService() {
        return "App.Banner_Banner.Get_Banner";
    }

}
