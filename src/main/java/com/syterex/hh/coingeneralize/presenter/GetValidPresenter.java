/*
 * Requests an SMS verification code for a mobile number and runs a 60-second countdown, reporting
 * each remaining second and the finish to the IGetValidCode view. The server's first flag says
 * whether the number is new (1) or already registered (2), and the caller's type decides which of
 * these is an error. A registration request for a registered number, or a login request for a new
 * number, does not start a timer. Instead it invokes any existing timer's onFinish, so the view
 * sees the countdown end, and then notifies the UserValidWrong listener.
 */
package com.syterex.hh.coingeneralize.presenter;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.syterex.hh.coingeneralize.base.BasePresenter;
import com.syterex.hh.coingeneralize.iview.IGetValidCode;
import com.syterex.hh.coingeneralize.utils.LogUtil;
import com.syterex.hh.coingeneralize.utils.network.HttpUtil;

import java.util.LinkedHashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取验证码
 */

public class GetValidPresenter extends BasePresenter {

    private static final String TAG = "GetValidPresenter";
    public IGetValidCode getValidCode;
    DownCountTimer downCountTimer;
    /**
     * These are the values for getValidCode's type argument; the request itself sends only the
     * mobile number, not the type.
     */
    public static final int REGISTER_CODE = 1;//注册的验证码
    public static final int LOGIN_CODE = 2;//登录的验证码
    /**
     * Must be set through setUserValidWrongListener before a mismatch response arrives, since it
     * is called without a null check.
     */
    private UserValidWrong userValidWrong;

    public interface UserValidWrong {
        //注册时已经注册账号的错误提示
        void userRegisterWrong();

        //登录时，尚未注册
        void userLoginWrong();
    }

    public void setUserValidWrongListener(UserValidWrong listener) {
        this.userValidWrong = listener;
    }


    public GetValidPresenter(Context context, IGetValidCode iGetValidCode) {
        super(context);
        this.getValidCode = iGetValidCode;
    }

    /**
     * 获取验证码
     */
    public void getValidCode(String mobile, int type) {

        LinkedHashMap<String, String> params = getParamsHashMap();
        params.put("user_mobeil", mobile);

        doPost(getUrl(), params, true, new HttpUtil.HttpReuqestCallBack() {
            @Override
            public String onResponse(Call call, JSONObject response) throws JSONException {
                try {
                    LogUtil.i(TAG, response.toString());
                    JSONObject data = response.optJSONObject("data");
                    Log.e("code_data", "///" + data.toString());
                    int status = data.optInt("status");

                    if (status == 1) {
                        int first = data.optInt("first");
                        //1为第一次使用该号码注册（快捷注册）//2为非第一次，已注册账号 如果type==1（注册）且first==2，则提示已经注册账号
                        if (type == REGISTER_CODE) {
                            if (first == 2) {
                                if (null != downCountTimer) {
                                    downCountTimer.onFinish();
                                }
                                userValidWrong.userRegisterWrong();
                                return null;
                            } else {
                                // 60000 ms in total with 1000 ms ticks gives about 60 onTick
                                // calls, reporting whole seconds from 59 downward.
                                downCountTimer = new DownCountTimer(60000, 1000);
                                downCountTimer.start();
                            }

                            //1为第一次使用该号码注册（快捷注册）//2为非第一次，已注册账号 如果type==2（登录）且first==1，则尚未注册
                        } else if (type == LOGIN_CODE) {
                            if (first == 1) {
                                if (null != downCountTimer) {
                                    downCountTimer.onFinish();
                                }
                                userValidWrong.userLoginWrong();
                            } else {
                                downCountTimer = new DownCountTimer(60000, 1000);
                                downCountTimer.start();
                            }
                        }
                    } else {
                        // Any status other than 1 reports a fixed failure message; the type is not
                        // consulted.
                        getValidCode.onGetValidFaild("获取验证码失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    class DownCountTimer extends CountDownTimer {

        public DownCountTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            Log.e("state", "启动倒计时");
        }

        @Override
        public void onTick(long l) {
            // Integer division truncates, so 45900 ms left reports 45.
            getValidCode.onGetValidProgress(l / 1000);
        }

        @Override
        public void onFinish() {
            getValidCode.onGetValidCountDownFinish();
        }
    }

    @Override
    public String getService() {
        return "App.Reg_Reg.Get_code";
    }

}
