/*
 * Shows the personal center for the user cached in Config and routes its button taps. updateUser
 * fills the header from the cached UserInfo, or shows a logged-out placeholder. It runs when the
 * view is created and on every resume, so changes made on other screens appear on return. Most
 * buttons need a login and open the login screen otherwise. The auth and avatar screens get a task
 * id looked up in the home fragment's task list.
 */
package com.syterex.hh.coingeneralize.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.syterex.hh.coingeneralize.R;
import com.syterex.hh.coingeneralize.bean.Task;
import com.syterex.hh.coingeneralize.bean.UserInfo;
import com.syterex.hh.coingeneralize.iview.ICommon;
import com.syterex.hh.coingeneralize.presenter.SignPresenter;
import com.syterex.hh.coingeneralize.ui.AuthActivity;
import com.syterex.hh.coingeneralize.ui.InviteActivity;
import com.syterex.hh.coingeneralize.ui.LoginRegisterActivity;
import com.syterex.hh.coingeneralize.ui.MainActivity;
import com.syterex.hh.coingeneralize.ui.MyCoinActivity;
import com.syterex.hh.coingeneralize.ui.SettingActivity;
import com.syterex.hh.coingeneralize.ui.UpdateInfoActivity;
import com.syterex.hh.coingeneralize.utils.Config;
import com.syterex.hh.coingeneralize.widget.CircleImageView;

import java.util.List;

/**
 * 个人中心
 */
public class PersonalFragment extends Fragment {

    @BindView(R.id.civ_icon)
    CircleImageView civIcon;
    @BindView(R.id.tv_mobile)
    TextView tvMobile;
    @BindView(R.id.tv_signNumber)
    TextView tvSignNumber;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_signTip)
    TextView tvSignTip;
    @BindView(R.id.tv_invite)
    TextView tvInvite;
    @BindView(R.id.tv_invitePersonNumber)
    TextView tvInvitePersonNumber;
    private View contentView;
    Unbinder unbinder;

    public PersonalFragment() {
    }

    public static PersonalFragment getInstance() {
        return new PersonalFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.fragment_personal, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        updateUser();
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUser();
    }

    /**
     * Reads only the cached user in Config; it makes no network call.
     */
    public void updateUser() {
        if (Config.getInstance().getUserInfo() != null) {
            UserInfo userInfo = Config.getInstance().getUserInfo();
            Glide.with(this).load(userInfo.getImg()).into(civIcon);
            tvNickname.setText(userInfo.getNickname());
            tvMobile.setVisibility(View.VISIBLE);
            // Masks the middle of the mobile number: the first 3 characters, then ****, then
            // everything from index 7. For example, 13812345678 becomes 138****5678. The number
            // needs at least 7 characters.
            tvMobile.setText(userInfo.getMobile().substring(0, 3) + "****" + userInfo.getMobile().substring(7));
            // A signed user gets this plus-prefixed text replaced by the bare count just below. An
            // unsigned user has the view hidden.
            tvSignNumber.setText("+" +userInfo.getSign_count());
            if (userInfo.isSign()) {
                tvSignNumber.setVisibility(View.VISIBLE);
                tvSignNumber.setText(String.valueOf(Config.getInstance().getUserInfo().getSign_count()));
                tvSignTip.setText("已获取原力");
            } else {
                tvSignNumber.setVisibility(View.GONE);
                tvSignTip.setText("签到");
            }
            tvInvitePersonNumber.setText("邀请"+userInfo.getInvitation_number()+"好友");
            tvInvite.setText("每邀请1好友+" + userInfo.getInvitation_count()+"PC");

        } else {
            // Logged-out state resets the avatar, the prompt, the mobile, the sign count and the
            // sign tip. The two invite texts keep whatever they last showed.
            civIcon.setImageResource(R.drawable.default_icon);
            tvNickname.setText("点击登录");
            tvMobile.setVisibility(View.GONE);
            tvSignNumber.setVisibility(View.GONE);
            tvSignTip.setText("签到");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the bound views are null, which is why the sign callback checks getView
        // before updating them.
        unbinder.unbind();
    }

    /**
     * Settings and the money entry work without a login. The user area reacts only when logged
     * out, by opening the login screen.
     */
    @OnClick({R.id.btn_invite, R.id.btn_setting, R.id.btn_auth, R.id.btn_sign, R.id.btn_myCoin, R.id.btn_myMoney,R.id.civ_icon,R.id.user})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_invite:
                if (Config.getInstance().getUserInfo() != null) {
                    startActivity(new Intent(getActivity(), InviteActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginRegisterActivity.class));
                }
                break;
            case R.id.btn_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.btn_auth:
                if (Config.getInstance().getUserInfo() != null) {
                    startActivity(new Intent(getActivity(), AuthActivity.class).putExtra("id",getTaskId("real")));
                } else {
                    startActivity(new Intent(getActivity(), LoginRegisterActivity.class));
                }
                break;
            case R.id.btn_sign:
                if (Config.getInstance().getUserInfo() != null) {
                    if (Config.getInstance().getUserInfo().isSign()) {
                        Toast.makeText(getActivity(), "已签到", Toast.LENGTH_SHORT).show();
                    } else {
                        SignPresenter signPresenter = new SignPresenter(getActivity(), new ICommon() {
                            @Override
                            public void onSuccess(String data) {
                                // The cached user is marked signed before the view check, so the
                                // flag is kept even if the screen has closed.
                                Config.getInstance().getUserInfo().setSign(true);
                                // The answer may come after the view is gone.
                                if (getView() == null) {
                                    return;
                                }
                                Toast.makeText(getActivity(), data, Toast.LENGTH_SHORT).show();
                                updateUser();
                            }
                        });
                        // Only reached when the cached user is not yet signed; a second tap after
                        // signing shows the already-signed toast.
                        signPresenter.sign();
                    }
                } else {
                    startActivity(new Intent(getActivity(), LoginRegisterActivity.class));
                }
                break;
            case R.id.btn_myCoin:
                if (Config.getInstance().getUserInfo() != null) {
                    startActivity(new Intent(getActivity(), MyCoinActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), LoginRegisterActivity.class));
                }
                break;
            case R.id.btn_myMoney:
                Toast.makeText(getActivity(),"暂未开放",Toast.LENGTH_LONG).show();
                break;
            case R.id.civ_icon:
                if (Config.getInstance().getUserInfo() != null) {
                    startActivity(new Intent(getActivity(), UpdateInfoActivity.class).putExtra("id",getTaskId("head")));
                } else {
                    startActivity(new Intent(getActivity(), LoginRegisterActivity.class));
                }
                break;
            case R.id.user:
                if (Config.getInstance().getUserInfo() == null) {
                    startActivity(new Intent(getActivity(), LoginRegisterActivity.class));
                }
                break;
        }
    }

    /**
     * Scans the home fragment's task list and returns the id of the first task whose marks equal
     * the argument. It returns an empty string when none match, for example before the home data
     * has loaded. The host activity must be MainActivity with its homeFragment set.
     */
    private String getTaskId(String marks) {
        List<Task> myTask = ((MainActivity)getActivity()).homeFragment.myTaskList;
        for (int i = 0; i < myTask.size(); i++) {
            if (myTask.get(i).getMarks().equals(marks)) {
                return myTask.get(i).getId();
            }
        }
        return "";
    }
}
