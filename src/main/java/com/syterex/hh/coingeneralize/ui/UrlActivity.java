/*
 * Shows the intent's URL in a BaseWebview and watches the pages it navigates to. Links containing
 * ".apk" start a download and install through the bound DownDocServer, and one particular URL
 * closes the screen. startInstall needs a logged-in user in Config and storage permissions. When
 * permissions are missing, they are requested with code 100 and the install resumes from
 * onRequestPermissionsResult. installApp binds the service, and once it connects, installApk runs
 * on a worker thread with loadUrl, title, id, sign and the Download directory. isBind is shared
 * between the UI thread and that worker, marking a running install and receiving installApk's
 * result.
 */
package com.syterex.hh.coingeneralize.ui;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syterex.hh.coingeneralize.R;
import com.syterex.hh.coingeneralize.base.AbstractBaseActivity;
import com.syterex.hh.coingeneralize.server.DownDocServer;
import com.syterex.hh.coingeneralize.utils.Config;
import com.syterex.hh.coingeneralize.widget.BaseWebview;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UrlActivity extends AbstractBaseActivity implements BaseWebview.OnCloseListener {


    @BindView(R.id.webview)
    BaseWebview webview;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.titleLayout)
    RelativeLayout titleLayout;
    private String url;
    /**
     * When true, the title bar is always shown, even with no title; otherwise it shows only when a
     * title was passed.
     */
    private boolean isBanner;
    /**
     * loadUrl keeps the last .apk link passed to startInstall, so a later permission grant or
     * service connection uses that link, and repeat taps can be recognised.
     */
    private  String title, loadUrl,id;
    /**
     * Defaults to 1 when the intent has no "sign" extra.
     */
    private int sign;
    private DownDocServer downDocServer;
    /**
     * volatile because the worker thread in onServiceConnected writes it, while the UI thread
     * reads it in shouldOverrideUrlLoading and onDestroy.
     */
    private volatile boolean isBind;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        isBanner = getIntent().getBooleanExtra("isBanner", false);
        url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");
        id = getIntent().getStringExtra("id");
        sign = getIntent().getIntExtra("sign", 1);
        if (!isBanner) {
            if (TextUtils.isEmpty(title)) {
                titleLayout.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
                tvTitle.setText(title);
            }
        } else {
            titleLayout.setVisibility(View.VISIBLE);
        }
        webview.loadUrl(url);
        webview.setOnCloseListener(this);
        // The WebViewClient is installed here and installed again on every onResume.
        onClickInstall();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the page history; only when there is none does the default back
        // handling close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @OnClick(R.id.btn_back)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                if (webview.canGoBack()) {
                    webview.goBack();
                } else {
                    finish();
                }
                break;
        }
    }



    private void onClickInstall() {
        if (webview != null) {
            webview.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.e("url+++", url);
                    // Example: tapping link A sets loadUrl to A and isBind to true. A second tap
                    // on A then only shows the toast, while a tap on link B starts B regardless of
                    // isBind. Once installApk returns false for A, tapping A starts it again.
                    if (url.contains(".apk")) {
                        if (TextUtils.equals(loadUrl, url) && !isBind) {
                            startInstall(url);
                        } else if (!TextUtils.equals(loadUrl, url)) {
                            startInstall(url);
                        }else if (TextUtils.equals(loadUrl, url) && isBind) {
                            showToast(title+"任务正在完成");
                        }
                    } else if(url.contains("http://www.baidu.com/")){
                        finish();
                    }
                    // Returning false lets the WebView load the URL itself in every case,
                    // including .apk links and the closing URL.
                    return false;
                }
            });
        }
    }
    private void startInstall(String url) {
        // Stored before the login and permission checks, so the install that follows a permission
        // grant uses this link.
        loadUrl = url;
        if (Config.getInstance().getUserInfo() != null){

            // 有写入和读取权限
            if (AndPermission.hasPermission(this,Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)){
                installApp();
            }else {
                // 申请权限
                AndPermission.with(this)
                        .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
                        .requestCode(100)
                        .send();
            }
        } else {
            // Without user info, a dialog offers the login screen; onResume dismisses it once user
            // info exists.
            showDialog("温馨提示","您尚未登陆,请登录!","取消","登录", new OnDialogClickListener() {
                @Override
                public void onConfirm() {
                    startActivity(new Intent(getApplication(), LoginRegisterActivity.class));
                }

                @Override
                public void onCancel() {
                    dismissDialog();
                }
            });
        }
    }

    private void installApp(){
        Log.e("run_install", "run" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date()));
        // Set before binding, so taps on the same link during connection and download show the
        // in-progress toast instead of starting again.
        isBind = true;
        downDocServer = new DownDocServer();
        Intent intent = new Intent(UrlActivity.this, DownDocServer.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        if (!isBind) {
            unbindService(serviceConnection);
        }
    }

    // 下载服务连接，连接后在后台开始下载安装
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            showToast(title+"任务正在完成中");
            // The cast assumes the service returns a DownDocServer.DownBind, which is true only
            // for an in-process binding.
            DownDocServer.DownBind downBind = (DownDocServer.DownBind) service;
            downDocServer = downBind.getServer();
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // installApk runs off the main thread, and its return value replaces isBind,
                    // so a false result lets the same link be started again.
                    isBind = downDocServer.installApk(loadUrl, title, id, sign,
                            Environment.getExternalStorageDirectory().getAbsolutePath() + "/Download");

                }
            }.start();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.e("down_error", "当前下载服务已经销毁");
        }
    };

    @Override
    public void onClose() {
        finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unbindService throws IllegalArgumentException for a connection that is not bound,
            // which the catch absorbs; the call is attempted only while isBind is false.
            if (!isBind) {
                if (serviceConnection != null) {
                    unbindService(serviceConnection);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        onClickInstall();
        if (Config.getInstance().getUserInfo() != null){
            dismissDialog();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AndPermission.onRequestPermissionsResult(requestCode, permissions, grantResults, new PermissionListener() {
            @Override
            public void onSucceed(int requestCode, List<String> grantPermissions) {
                // Only code 100 is handled; a grant installs the link stored in loadUrl, and a
                // denial only shows a toast.
                if (requestCode == 100){
                    installApp();
                }
            }

            @Override
            public void onFailed(int requestCode, List<String> deniedPermissions) {
                if (requestCode == 100){
                    showToast("请允许文件本地操作");
                }
            }
        });
    }



}
