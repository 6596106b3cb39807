/*
 * Shows the account settings: a masked mobile and a logout button when user info is cached, the
 * app version, and an about page opened in UrlActivity. Logout goes through LogOutPresenter. On
 * success it tells MainActivity via EventBus, clears the cached user and the stored uid, and
 * closes.
 */
package com.syterex.hh.coingeneralize.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syterex.hh.coingeneralize.R;
import com.syterex.hh.coingeneralize.base.AbstractBaseActivity;
import com.syterex.hh.coingeneralize.iview.ICommon;
import com.syterex.hh.coingeneralize.presenter.LogOutPresenter;
import com.syterex.hh.coingeneralize.utils.Config;
import com.syterex.hh.coingeneralize.utils.SharePreferenceUtil;

import java.io.IOException;

import org.greenrobot.eventbus.EventBus;

public class SettingActivity extends AbstractBaseActivity {
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_current)
    TextView tvCurrent;
    @BindView(R.id.btn_exit)
    Button btn_exit;
    @BindView(R.id.tv_version)
    TextView tvVersion;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        // Null user info means no one is logged in, so the mobile line and the logout button are
        // hidden.
        if (Config.getInstance().getUserInfo() != null) {
            // Keeps characters 0 to 2 and from index 7 on, so an 11-digit mobile shows its first
            // three and last four digits with **** between. substring needs the mobile to have at
            // least 8 characters.
            tvCurrent.setText(Config.getInstance().getUserInfo().getMobile().substring(0, 3) + "****"
                    + Config.getInstance().getUserInfo().getMobile().substring(7));
            btn_exit.setVisibility(View.VISIBLE);
        } else {
            btn_exit.setVisibility(View.GONE);
            tvCurrent.setVisibility(View.GONE);
        }
        tvTitle.setText("账户设置");
        tvVersion.setText("当前版本："+Config.getVersion(this));
    }

    @OnClick({R.id.btn_back, R.id.btn_exit,R.id.btn_about})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_exit:
                LogOutPresenter presenter = new LogOutPresenter(this, new ICommon() {
                    @Override
                    public void onSuccess(String msg) {
                        // Posting "logout" makes MainActivity switch back to the home tab, and
                        // clearing uid stops its auto-login on the next launch.
                        EventBus.getDefault().post("logout");
                        Config.getInstance().setUserInfo(null);
                        try {
                            SharePreferenceUtil.get().set("uid", "");
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Placed in finally, so the screen closes even if the uid write
                            // throws.
                            SettingActivity.this.finish();
                        }
                    }
                });
                presenter.logout();
                break;
            case R.id.btn_about:
                startActivity(new Intent(this,UrlActivity.class)
                        .putExtra("url", "https://admin.coinapp.example/about")
                        .putExtra("title","关于我们"));
                break;
        }
    }
}
