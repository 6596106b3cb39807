/*
 * Starts the app's SDKs when the process starts: the sharing SDK, the cloud push channel, the
 * preference store named "coinGeneralize" and the statistics tracer. The preference store must be
 * initialized here, before the receiver, service and screens read or write through
 * SharePreferenceUtil. The static block runs when the class loads. It installs default header and
 * footer builders, so every SmartRefreshLayout without its own header or footer gets the classic
 * style and theme colors.
 */
package com.syterex.hh.coingeneralize.ui;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.util.TypedValue;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.baidu.mobstat.StatService;
import com.syterex.hh.coingeneralize.R;
import com.syterex.hh.coingeneralize.utils.LogUtil;
import com.syterex.hh.coingeneralize.utils.SharePreferenceUtil;
import com.mob.MobSDK;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MobSDK.init(this);
        initCloudChannel(getApplicationContext());
        // Later SharePreferenceUtil.get() calls depend on this init having run first.
        SharePreferenceUtil.get().init(this,"coinGeneralize");
        StatService.autoTrace(this,true,false);
    }

    /**
     * 初始化云推送通道
     */
    private void initCloudChannel(Context applicationContext) {
        // The push factory must be initialized before getCloudPushService is called below.
        PushServiceFactory.init(applicationContext);

        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // The device id is only logged here and is not stored anywhere.
        String deviceId=pushService.getDeviceId();
        Log.e("pusidh_id++++++++",""+deviceId);
        // Registration is asynchronous, and both outcomes are only logged, so a failure does not
        // stop startup.
        pushService.register(applicationContext, new CommonCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.i("pushinit",response);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                LogUtil.i("pushinit","init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }



    static {
        //设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            @NonNull
            public RefreshHeader createRefreshHeader(@NonNull Context context, @NonNull RefreshLayout layout) {
                // The colors are applied to the layout each time a header is built, not once
                // globally.
                layout.setPrimaryColorsId(R.color.background, R.color.mainMenuTextColor);//全局设置主题颜色
                // Uses a 12sp title and a 10sp last-update time, with the header moving along with
                // the content.
                return new ClassicsHeader(context).setSpinnerStyle(SpinnerStyle.Translate).setTextSizeTitle(TypedValue.COMPLEX_UNIT_SP, 12f).setTextSizeTime(TypedValue.COMPLEX_UNIT_SP, 10f);//指定为经典Header
            }
        });
        //设置全局的Footer构建器
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            @NonNull
            public RefreshFooter createRefreshFooter(@NonNull Context context, @NonNull RefreshLayout layout) {
                //指定为经典Footer
                layout.setPrimaryColorsId(R.color.background, R.color.mainMenuTextColor);//全局设置主题颜色
                // The footer sets only a 12sp title size, since it shows no time.
                return new ClassicsFooter(context).setSpinnerStyle(SpinnerStyle.Translate).setTextSizeTitle(TypedValue.COMPLEX_UNIT_SP, 12f);
            }
        });
    }
}
