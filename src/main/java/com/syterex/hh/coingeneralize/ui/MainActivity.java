/*
 * Hosts the home, ranking and personal fragments in one frame and switches between them by hiding
 * and showing, keeping the bottom-menu icons and colors in step through setMenuState. On the first
 * launch a three-page tutorial pager covers the screen. When a non-empty uid is stored, an
 * auto-login runs and then refreshes the home banner and the personal user data. It also listens
 * on EventBus for the "changePersonal" and "logout" strings posted by the login and settings
 * screens, opening the personal or home tab.
 */
package com.syterex.hh.coingeneralize.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syterex.hh.coingeneralize.R;
import com.syterex.hh.coingeneralize.base.AbstractBaseActivity;
import com.syterex.hh.coingeneralize.iview.ILoginRegister;
import com.syterex.hh.coingeneralize.presenter.AutoLoginPresenter;
import com.syterex.hh.coingeneralize.ui.adapter.TutorialAdapter;
import com.syterex.hh.coingeneralize.ui.fragment.HomeFragment;
import com.syterex.hh.coingeneralize.ui.fragment.PersonalFragment;
import com.syterex.hh.coingeneralize.ui.fragment.RankingFragment;
import com.syterex.hh.coingeneralize.utils.ResoucesUtil;
import com.syterex.hh.coingeneralize.utils.SharePreferenceUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainActivity extends AbstractBaseActivity {
    @BindView(R.id.img_home)
    ImageView imgHome;
    @BindView(R.id.tv_home)
    TextView tvHome;
    @BindView(R.id.mainFrame)
    FrameLayout mainFrame;
    @BindView(R.id.img_ranking)
    ImageView imgRanking;
    @BindView(R.id.tv_ranking)
    TextView tvRanking;
    @BindView(R.id.img_personalCenter)
    ImageView imgPersonalCenter;
    @BindView(R.id.tv_personalCenter)
    TextView tvPersonalCenter;
    @BindView(R.id.splashViewPager)
    ViewPager splashViewPager;

    private FragmentManager fragmentManager;
    /**
     * Shared between callers: setFragmentState commits it, and a committed FragmentTransaction
     * cannot be committed again, so every caller begins a fresh one first.
     */
    private FragmentTransaction transaction;
    private RankingFragment rankingFragment;
    private PersonalFragment personalFragment;
    public HomeFragment homeFragment;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        EventBus.getDefault().register(this);
        homeFragment = HomeFragment.getInstance();
        personalFragment = PersonalFragment.getInstance();
        rankingFragment = RankingFragment.getInstance();
        fragmentManager = getSupportFragmentManager();
        transaction = fragmentManager.beginTransaction();
        // All three fragments are added once, in the transaction that setFragmentState commits.
        // From then on tabs only change visibility, so each fragment keeps its views and state.
        transaction.add(R.id.mainFrame, homeFragment).add(R.id.mainFrame, rankingFragment)
                .add(R.id.mainFrame, personalFragment);
        setFragmentState(homeFragment);
        setMenuState(imgHome, tvHome, R.drawable.home);
        // Defaults to true, so a launch with no stored flag shows the tutorial. The flag is
        // written false right away rather than when the tutorial is closed, so leaving early still
        // skips it next time.
        boolean isFirstOpen = SharePreferenceUtil.get().getBoolean("isFirstOpen", true);
        if (isFirstOpen) {
            splashViewPager.setVisibility(View.VISIBLE);
            // Drawable resource ids, one per tutorial page, in display order.
            List<Integer> urls = new ArrayList<>();
            urls.add(R.drawable.splash_one);
            urls.add(R.drawable.splash_two);
            urls.add(R.drawable.splash_three);
            TutorialAdapter tutorialAdapter = new TutorialAdapter(this, urls);
            splashViewPager.setAdapter(tutorialAdapter);
            // The adapter's go-next click only hides the pager; the tabs beneath it are already
            // set up.
            tutorialAdapter.setGoNextOnClickListenr(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    splashViewPager.setVisibility(View.GONE);
                }
            });
            try {
                SharePreferenceUtil.get().set("isFirstOpen", false);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            splashViewPager.setVisibility(View.GONE);
        }

        // A stored uid marks a past login; SettingActivity writes an empty uid on logout, which
        // skips this block.
        if (!SharePreferenceUtil.get().getString("uid").equals("")) {
            AutoLoginPresenter autoLoginPresenter = new AutoLoginPresenter(this, new ILoginRegister() {
                @Override
                public void onSuccess() {
                    // Runs after the auto-login succeeds, refreshing fragments that were already
                    // added above.
                    homeFragment.getBanner();
                    personalFragment.updateUser();
                }
            });
            autoLoginPresenter.autoLogin();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in initView, so the bus holds no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.home, R.id.personalCenter, R.id.ranking})
    public void onViewClicked(View view) {
        transaction = fragmentManager.beginTransaction();
        switch (view.getId()) {
            case R.id.home:
                setFragmentState(homeFragment);
                setMenuState(imgHome, tvHome, R.drawable.home);
                break;
            case R.id.ranking:
                setFragmentState(rankingFragment);
                setMenuState(imgRanking, tvRanking, R.drawable.ranking);
                break;
            case R.id.personalCenter:
                setFragmentState(personalFragment);
                setMenuState(imgPersonalCenter, tvPersonalCenter, R.drawable.personal);
                break;
        }
    }

    /**
     * Hides all three fragments, then shows the chosen one, so exactly one is visible.
     * commitAllowingStateLoss does not throw when state is already saved, but the change can then
     * be lost if the activity is restored.
     */
    private void setFragmentState(Fragment fragment) {
        transaction.hide(homeFragment);
        transaction.hide(rankingFragment);
        transaction.hide(personalFragment);
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Resets all tabs to the default icon and color, then marks the given tab with the selected
     * color and the icon iconRes.
     */
    public void setMenuState(ImageView img, TextView tv, int iconRes) {
        imgHome.setImageResource(R.drawable.home);
        imgRanking.setImageResource(R.drawable.ranking);
        imgPersonalCenter.setImageResource(R.drawable.personal);
        tvHome.setTextColor(ResoucesUtil.getColor(this, R.color.mainBottomMenuTextColor));
        tvRanking.setTextColor(ResoucesUtil.getColor(this, R.color.mainBottomMenuTextColor));
        tvPersonalCenter.setTextColor(ResoucesUtil.getColor(this, R.color.mainBottomMenuTextColor));
        img.setImageResource(iconRes);
        tv.setTextColor(ResoucesUtil.getColor(this, R.color.mainMenuSelectedTextColor));
    }

    @Subscribe
    public void changeMenuSelect(String msg) {
        if (msg.equals("changePersonal")) {
            transaction = fragmentManager.beginTransaction();
            setFragmentState(personalFragment);
            setMenuState(imgPersonalCenter, tvPersonalCenter, R.drawable.personal);
        } else if (msg.equals("logout")) {
            transaction = fragmentManager.beginTransaction();
            setFragmentState(homeFragment);
            setMenuState(imgHome, tvHome, R.drawable.home);
        }
    }


}
