/*
 * Invitation screen. The activity passes itself to InvitePresenter as the IInvte view. The
 * presenter calls getInviteSuccess, which fills the invite code, invite counts and reward count,
 * and keeps the share text. The copy button puts that text on the clipboard.
 */
package com.syterex.hh.coingeneralize.ui;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.syterex.hh.coingeneralize.R;
import com.syterex.hh.coingeneralize.base.AbstractBaseActivity;
import com.syterex.hh.coingeneralize.iview.IInvte;
import com.syterex.hh.coingeneralize.presenter.InvitePresenter;

public class InviteActivity extends AbstractBaseActivity implements IInvte {

    @BindView(R.id.tv_inviteCode)
    TextView tvInviteCode;
    @BindView(R.id.tv_inviteCount)
    TextView tvInviteCount;
    @BindView(R.id.tv_invited)
    TextView tvInvited;
    @BindView(R.id.tv_inviteGet)
    TextView tvInviteGet;
    private ClipboardManager cm;
    /**
     * Stays null until getInviteSuccess has run.
     */
    private String copyText;


    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_invite);
        ButterKnife.bind(this);
        // The activity serves as both the context and the callback view for the presenter.
        InvitePresenter invitePresenter=new InvitePresenter(this,this);
        invitePresenter.getInvite();
        cm =(ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
    }

    @OnClick(R.id.btn_copy)
    public void onViewClicked() {
        // "url" is only the clip label; the copied content is copyText.
        ClipData mClipData = ClipData.newPlainText("url", copyText);
        cm.setPrimaryClip(mClipData);
        Toast.makeText(InviteActivity.this, "复制成功，可以发给朋友们了。", Toast.LENGTH_LONG).show();
    }

    @Override
    public void getInviteSuccess(String invitation, int number, int count, int pcNumber, String copy) {
        tvInviteCode.setText(invitation);
        // For example, number 3 shows as "您的邀请次数是3次".
        tvInviteCount.setText("您的邀请次数是"+number+"次");
        tvInvited.setText("已邀请"+count+"个");
        tvInviteGet.setText("邀请获得PC"+pcNumber+"个");
        copyText=copy;
    }
}
