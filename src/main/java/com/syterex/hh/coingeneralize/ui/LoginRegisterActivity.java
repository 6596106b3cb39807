/*
 * Runs a combined login and register screen. It checks the typed mobile number, asks
 * GetValidPresenter for a login or register verification code, and hands the mobile, the code and,
 * when registering, the nickname and invite code to LoginRegisterPresenter. Listeners set on each
 * code request switch forms when the check fails: an unknown number on login moves to the register
 * form and asks a register code, and a known number on register offers to move to login and ask a
 * login code. Countdown callbacks update whichever get-code button isLogin points at. A successful
 * login or register posts "changePersonal" on EventBus and closes the screen.
 */
package com.syterex.hh.coingeneralize.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syterex.hh.coingeneralize.R;
import com.syterex.hh.coingeneralize.base.AbstractBaseActivity;
import com.syterex.hh.coingeneralize.iview.IGetValidCode;
import com.syterex.hh.coingeneralize.iview.ILoginRegister;
import com.syterex.hh.coingeneralize.presenter.GetValidPresenter;
import com.syterex.hh.coingeneralize.presenter.LoginRegisterPresenter;
import com.syterex.hh.coingeneralize.utils.CheckUtil;
import com.syterex.hh.coingeneralize.utils.SharePreferenceUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Single screen holding both a login form and a register form; isLogin selects which layout is
 * visible and which countdown button the shared code-request progress callback updates.
 */
public class LoginRegisterActivity extends AbstractBaseActivity implements IGetValidCode, ILoginRegister {
    @BindView(R.id.et_mobile)
    EditText etMobile;
    @BindView(R.id.et_validCode)
    EditText etValidCode;
    @BindView(R.id.tv_getValid)
    TextView tvGetValid;
    @BindView(R.id.tv_register)
    TextView tvRegister;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.cb_protocal)
    CheckBox cbProtocal;
    @BindView(R.id.tv_forget)
    TextView tvForget;
    @BindView(R.id.loginLayout)
    LinearLayout loginLayout;
    @BindView(R.id.et_registerMobile)
    EditText etRegisterMobile;
    @BindView(R.id.et_registerNickname)
    EditText etRegisterNickname;
    @BindView(R.id.tv_registerGetValid)
    TextView tvRegisterGetValid;
    @BindView(R.id.et_registerValidCode)
    EditText etRegisterValidCode;
    @BindView(R.id.et_registerInviteCode)
    EditText etRegisterInviteCode;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.registerLayout)
    LinearLayout registerLayout;

    private LoginRegisterPresenter loginRegisterPresenter;
    private GetValidPresenter getValidPresenter;
    /**
     * True while the login layout is shown. Every visibility toggle sets this together with the
     * layouts, and onGetValidProgress, operate and onSuccess all branch on it.
     */
    boolean isLogin = true;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        // One presenter serves every submit from operate, while a GetValidPresenter is made anew
        // for each code request.
        loginRegisterPresenter = new LoginRegisterPresenter(this, this);
        // Prefills the login field with the number stored under "mobile"; the null check leaves
        // the field empty when no value comes back.
        String mobile = SharePreferenceUtil.get().getString("mobile");
        if (mobile != null) {
            etMobile.setText(mobile);
        }
    }

    @OnClick({R.id.btn_confirm, R.id.tv_getValid, R.id.tv_register, R.id.tv_back
            , R.id.tv_protocal, R.id.tv_registerGetValid})
    public void onViewClicked(final View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_getValid:
                final String loginmobile = etMobile.getText().toString().trim();
                // The empty check runs before CheckUtil.checkMobile, so a blank field gets its own
                // toast and never reaches the format check.
                if (loginmobile.equals("")) {
                    showToast("请输入手机号");
                } else if (!CheckUtil.checkMobile(loginmobile)) {
                    showToast("请输入正确的手机号");
                } else {
                    // A new GetValidPresenter is made for each request, so the listener set below
                    // belongs to that request only.
                    getValidPresenter = new GetValidPresenter(this, this);
                    getValidPresenter.getValidCode(loginmobile, GetValidPresenter.LOGIN_CODE);
                    getValidPresenter.setUserValidWrongListener(new GetValidPresenter.UserValidWrong() {
                        @Override
                        public void userRegisterWrong() {
                        }

                        @Override
                        public void userLoginWrong() {
                            // Runs when the login-code request reports userLoginWrong: the screen
                            // flips to the register form, carrying over the same number.
                            isLogin = false;
                            loginLayout.setVisibility(View.GONE);
                            registerLayout.setVisibility(View.VISIBLE);
                            // The number must be copied before getRegisterValidCode runs, because
                            // that method reads only etRegisterMobile and would toast for an empty
                            // field.
                            etRegisterMobile.setText(loginmobile);
                            tvRegister.setText("登录");
                            tvTitle.setText("注册");
                            getRegisterValidCode();
                            // The login get-code button stays disabled until
                            // onGetValidCountDownFinish re-enables both buttons.
                            tvGetValid.setEnabled(false);
                        }
                    });
                }
                break;
            case R.id.tv_registerGetValid:
                getRegisterValidCode();
                break;
            case R.id.btn_confirm:
                operate();
                break;
            case R.id.tv_register:
                // Manual switch between forms; unlike the listener paths, it copies no number
                // across and asks for no code.
                if (isLogin) {
                    isLogin = false;
                    loginLayout.setVisibility(View.GONE);
                    registerLayout.setVisibility(View.VISIBLE);
                    tvRegister.setText("登录");
                    tvTitle.setText("注册");
                } else {
                    isLogin = true;
                    loginLayout.setVisibility(View.VISIBLE);
                    registerLayout.setVisibility(View.GONE);
                    tvRegister.setText("注册");
                    tvTitle.setText("登录");
                }
                break;
            case R.id.tv_protocal:
                startActivity(new Intent(this,UrlActivity.class)
                        .putExtra("url", "https://admin.coinapp.example/agreement")
                        .putExtra("title", "用户协议"));
                break;

        }
    }

    /**
     * Register-side twin of the tv_getValid branch, with the same validation but asking for a
     * REGISTER_CODE. Its listener acts only on userRegisterWrong, showing a dialog whose two
     * buttons either move to login or clear the number.
     */
    private void getRegisterValidCode() {
        final String mobile = etRegisterMobile.getText().toString().trim();
        if (mobile.equals("")) {
            showToast("请输入手机号");
        } else if (!CheckUtil.checkMobile(mobile)) {
            showToast("请输入正确的手机号");
        } else {
            getValidPresenter = new GetValidPresenter(this, this);
            getValidPresenter.getValidCode(mobile, GetValidPresenter.REGISTER_CODE);
            getValidPresenter.setUserValidWrongListener(new GetValidPresenter.UserValidWrong() {
                @Override
                public void userRegisterWrong() {
                    showDialog("注册提示", "当前号码已注册", "重新注册", "登录", new OnDialogClickListener() {
                        @Override
                        public void onConfirm() {
                            // isLogin is set before the new request so that the countdown started
                            // by onViewClicked lands on tvGetValid, not on the register button.
                            isLogin = true;
                            loginLayout.setVisibility(View.VISIBLE);
                            registerLayout.setVisibility(View.GONE);
                            // etMobile must hold the number before onViewClicked(tvGetValid) runs,
                            // since that branch reads and validates etMobile.
                            etMobile.setText(mobile);
                            tvRegister.setText("注册");
                            tvTitle.setText("登录");
                            dismissDialog();
                            // Asks a login code for the number just moved to the login form.
                            onViewClicked(tvGetValid);
                            // Left disabled until the countdown finish callback re-enables it.
                            tvRegisterGetValid.setEnabled(false);
                        }

                        @Override
                        public void onCancel() {
                            // The second dialog button clears the number and re-enables the
                            // register get-code button, so another number can be tried at once.
                            etRegisterMobile.setText("");
                            tvRegisterGetValid.setEnabled(true);

                            dismissDialog();
                        }
                    });
                }

                @Override
                public void userLoginWrong() {

                }
            });
        }
    }

    private void operate() {
        // Nothing is validated or sent until the agreement checkbox is ticked.
        if (!cbProtocal.isChecked()) {
            showToast("请阅读并允许用户协议");
        } else {
            int operator;
            String mobile, code;
            String nickname = "";
            String invite = "";
            // isLogin decides which form's fields are read and which operator is sent; for login,
            // nickname and invite stay empty strings.
            if (isLogin) {
                operator = LoginRegisterPresenter.LOGIN;
                mobile = etMobile.getText().toString().trim();
                code = etValidCode.getText().toString().trim();
            } else {
                operator = LoginRegisterPresenter.REGISTER;
                mobile = etRegisterMobile.getText().toString().trim();
                code = etRegisterValidCode.getText().toString().trim();
                nickname = etRegisterNickname.getText().toString().trim();
                invite = etRegisterInviteCode.getText().toString().trim();
                // On register the nickname is checked first, so an empty nickname is reported even
                // when the mobile is also empty. The invite code may be left empty.
                if (nickname.equals("")) {
                    showToast("请输入昵称");
                    return;
                }
            }

            // Shared checks run in order: empty mobile, bad format, empty code. Only the first
            // failure is toasted, and only a full pass calls loginRegister.
            if (mobile.equals("")) {
                showToast("请输入手机号");
            } else if (!CheckUtil.checkMobile(mobile)) {
                showToast("请输入正确的手机号");
            } else if (code.equals("")) {
                showToast("请输入验证码");
            } else {
                loginRegisterPresenter.loginRegister(mobile, code, operator, nickname, invite);
            }
        }
    }

    @Override
    public void onGetValidProgress(long millisUntilFinished) {
        // The value is shown unchanged, with a seconds suffix, on the button of the visible form.
        // If the form flips mid-countdown, later ticks move to the other button.
        if (isLogin) {
            tvGetValid.setText(millisUntilFinished + "秒");
            tvGetValid.setEnabled(false);
        } else {
            tvRegisterGetValid.setText(millisUntilFinished + "秒");
            tvRegisterGetValid.setEnabled(false);
        }

    }

    @Override
    public void onGetValidCountDownFinish() {
        // Both buttons are reset, since the form may have been switched during the countdown.
        tvGetValid.setText("获取验证码");
        tvGetValid.setEnabled(true);
        tvRegisterGetValid.setText("获取验证码");
        tvRegisterGetValid.setEnabled(true);

    }

    @Override
    public void onGetValidFaild(String message) {
        showToast(message);
    }

    @Override
    public void onSuccess() {
        // The toast is chosen by whichever form is shown when the result arrives.
        if (isLogin) {
            showToast("登陆成功");
        } else {
            showToast("注册成功");
        }
        // MainActivity's changeMenuSelect receives "changePersonal" and switches to the personal
        // tab.
        EventBus.getDefault().post("changePersonal");
        finish();

    }
}
