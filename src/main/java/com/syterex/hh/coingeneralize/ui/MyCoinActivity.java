/*
 * Shows the user's coins in a ListView, with a total taken from the cached user info.
 * MyCoinPresenter fetches the coins and calls back getMyCoinSuccess, which refills the list the
 * adapter was built with. The exchange button only shows a toast.
 */
package com.syterex.hh.coingeneralize.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syterex.hh.coingeneralize.R;
import com.syterex.hh.coingeneralize.base.AbstractBaseActivity;
import com.syterex.hh.coingeneralize.bean.Coin;
import com.syterex.hh.coingeneralize.iview.IMyCoins;
import com.syterex.hh.coingeneralize.presenter.MyCoinPresenter;
import com.syterex.hh.coingeneralize.ui.adapter.MyCoinAdapter;
import com.syterex.hh.coingeneralize.utils.Config;

import java.util.ArrayList;
import java.util.List;

public class MyCoinActivity extends AbstractBaseActivity implements IMyCoins {
    @BindView(R.id.btn_back)
    RelativeLayout btnBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.lv_account)
    ListView lvAccount;
    @BindView(R.id.pc_number)
    TextView pcNumber;

    private MyCoinPresenter myCoinPresenter;
    private double counts;

    /**
     * The adapter is built on this same list object, so updates must change the list in place
     * rather than assign a new one.
     */
    List<Coin> coinList = new ArrayList<>();
    private MyCoinAdapter myCoinAdapter;
    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_coin);
        ButterKnife.bind(this);
        tvTitle.setText("我的资产");
        // The total comes from the cached user info when the screen opens and is not refreshed by
        // the coin callback.
        pcNumber.setText(Config.getInstance().getUserInfo().getRecord());
        myCoinPresenter = new MyCoinPresenter(this,this);
        myCoinPresenter.getMyCoin();
        myCoinAdapter = new MyCoinAdapter(this,coinList);
        lvAccount.setAdapter(myCoinAdapter);
    }

    @OnClick({R.id.btn_back, R.id.btn_exchange})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_exchange:
                showToast("暂未开放");
                break;
        }
    }

    @Override
    public void getMyCoinSuccess(List<Coin>allCoins, double counts) {
        // Clearing before adding replaces the old contents instead of appending, so a repeated
        // callback leaves no duplicates; notifyDataSetChanged then redraws the ListView.
        coinList.clear();
        coinList.addAll(allCoins);
        myCoinAdapter.notifyDataSetChanged();
        this.counts = counts;
    }
}
