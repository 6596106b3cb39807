/*
 * Lets the user enter a new nickname and refuses an empty one. It sends the name through
 * UploadNicknamePresenter and, on success, stores the returned value in the shared user info and
 * closes.
 */
package com.syterex.hh.coingeneralize.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syterex.hh.coingeneralize.R;
import com.syterex.hh.coingeneralize.base.AbstractBaseActivity;
import com.syterex.hh.coingeneralize.iview.ICommon;
import com.syterex.hh.coingeneralize.presenter.UploadNicknamePresenter;
import com.syterex.hh.coingeneralize.utils.Config;

public class ModifyNicknameActivity extends AbstractBaseActivity {
    @BindView(R.id.et_nickname)
    EditText etNickname;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    String nickName = "";

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_modify_nickname);
        ButterKnife.bind(this);
        tvTitle.setText("修改昵称");
    }

    @OnClick({R.id.btn_back, R.id.btn_confirm})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_confirm:
                // The input is trimmed, so input of only spaces counts as empty and is refused
                // with a toast.
                nickName = etNickname.getText().toString().trim();
                if (nickName.equals("")) {
                    showToast("昵称不能为空");
                } else {
                    UploadNicknamePresenter modifyNicknamePresenter = new UploadNicknamePresenter(this, new ICommon() {
                        @Override
                        public void onSuccess(String msg) {
                            // The cached nickname is the msg string passed to onSuccess rather
                            // than the typed field, so the shared user info holds whatever the
                            // presenter reports. The screen closes only on success.
                            Config.getInstance().getUserInfo().setNickname(msg);
                            ModifyNicknameActivity.this.finish();
                        }
                    });
                    modifyNicknamePresenter.modifyNickname(nickName);
                }
                break;
        }
    }
}
