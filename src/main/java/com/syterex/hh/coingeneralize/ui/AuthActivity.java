/*
 * Real-name verification screen. It shows the current user's avatar, nickname and masked phone
 * number. It prefills the name and a masked ID number from the shared user info. When the name or
 * the ID is empty, the auth button is shown. Submitting sends the trimmed name and ID through
 * AuthPresenter. On success it redraws the screen and reports the task whose id came in the "id"
 * intent extra, then toasts the message and stores the returned record.
 */
package com.syterex.hh.coingeneralize.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.syterex.hh.coingeneralize.R;
import com.syterex.hh.coingeneralize.base.AbstractBaseActivity;
import com.syterex.hh.coingeneralize.bean.UserInfo;
import com.syterex.hh.coingeneralize.iview.ICommon;
import com.syterex.hh.coingeneralize.iview.ITask;
import com.syterex.hh.coingeneralize.presenter.AuthPresenter;
import com.syterex.hh.coingeneralize.presenter.TaskOperatePresenter;
import com.syterex.hh.coingeneralize.utils.Config;
import com.syterex.hh.coingeneralize.widget.CircleImageView;

public class AuthActivity extends AbstractBaseActivity {

    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.civ_icon)
    CircleImageView civIcon;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.tv_mobile)
    TextView tvMobile;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_idCard)
    EditText etIdCard;
    @BindView(R.id.btn_auth)
    Button btnAuth;
    @BindView(R.id.tv_success)
    TextView tvSuccess;
    /**
     * Task id from the launching intent, used only when verification succeeds.
     */
    private String id;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_auth);
        ButterKnife.bind(this);
        setInfo();
        id=getIntent().getStringExtra("id");
    }


    /**
     * Re-reads Config's user info on each call, so after a successful auth it shows whatever that
     * object holds at that moment.
     */
    void  setInfo(){
        UserInfo userInfo=Config.getInstance().getUserInfo();
        //标题
        tvTitle.setText("实名信息");
        //个人信息
        Glide.with(this).load(userInfo.getImg()).into(civIcon);
        tvNickname.setText(userInfo.getNickname());
        // Keeps the first 3 characters and everything from index 7 on, so "13812345678" becomes
        // "138****5678". This needs a number of at least 7 characters.
        tvMobile.setText(userInfo.getMobile().substring(0,3)+"****"+userInfo.getMobile().substring(7));
        etName.setText(userInfo.getName());
        // The masked ID is written into the editable field itself. For example,
        // "110101199001011234" becomes "110101*******4" (first 6 characters plus the last 1).
        if (!userInfo.getIdCard().equals(""))
        etIdCard.setText(userInfo.getIdCard().substring(0,6)+"*******"+userInfo.getIdCard().substring(userInfo.getIdCard().length()-1));
        //是否实名认证判断
        if (userInfo.getName().equals("")||userInfo.getIdCard().equals("")){
            btnAuth.setVisibility(View.VISIBLE);
            tvSuccess.setVisibility(View.GONE);
        }else{
            btnAuth.setVisibility(View.GONE);
            tvSuccess.setVisibility(View.VISIBLE);
            etName.setEnabled(false);
            etIdCard.setEnabled(false);
        }
    }

    @OnClick({R.id.btn_back, R.id.btn_auth, R.id.tv_success})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_auth:
                // Input is trimmed, so text that is only spaces counts as empty and is rejected
                // below.
                String name=etName.getText().toString().trim();
                String idcard=etIdCard.getText().toString().trim();
                if (name.equals("")){
                    showToast("请输入真实姓名");
                }else if (idcard.equals("")){
                    showToast("请输入身份证号码");
                }else{
                    // Only the success callback is implemented, so a failed auth leaves the screen
                    // as it is.
                    AuthPresenter  presenter=new AuthPresenter(this, new ICommon() {
                        @Override
                        public void onSuccess(String data) {
                            setInfo();
                            //触发任务
                            TaskOperatePresenter presenter=new TaskOperatePresenter(AuthActivity.this,new ITask() {
                                @Override
                                public void onSuccess(String msg, String record) {
                                    showToast(msg);
                                    Config.getInstance().getUserInfo().setRecord(record);
                                }
                            });
                            // Passes true here, while the install receiver passes false for the
                            // same task type 1.
                            presenter.doTask(1,id,true);
                        }
                    });
                    presenter.auth(name,idcard);
                }
                break;
        }
    }
}
