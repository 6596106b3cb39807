/*
 * Base activity that adds each instance to ActivityCollector on creation and removes it on
 * destroy. It also builds one reusable dialog that neither the back key nor an outside touch can
 * close, and tracks a foreground flag across lifecycle callbacks. onCreate builds the dialog
 * before calling the subclass's initView, so subclasses can call showDialog during setup. Both
 * showDialog forms fill and show that same Dialog instance. Callers close it with dismissDialog,
 * and onDestroy dismisses it as well.
 */
package com.syterex.hh.coingeneralize.base;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.syterex.hh.coingeneralize.R;
import com.syterex.hh.coingeneralize.utils.ActivityCollector;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity的base类
 */
public abstract class AbstractBaseActivity extends AppCompatActivity {

    private LinearLayout goback;
    private Toolbar mToolbar;
    private ProgressBar pb;
    private Dialog pbdialog;
    private TextView percent;
    private TextView right;
    private TextView title;
    /**
     * Set to false in onStop and to true in onStart, onResume and onPause; read through
     * isForegroud().
     */
    private boolean isForegroud = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with removeActivity in onDestroy, so the collector holds this activity for its
        // whole created lifetime.
        ActivityCollector.addActivity(this);
        // Must run before initView: the dialog field stays null until here, and showDialog or
        // dismissDialog would fail on a null dialog.
        initDialog();

        initView(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog was built in onCreate, so it is non-null here; dismissing it removes its
        // window before the activity is destroyed.
        dialog.dismiss();
        EventBus.getDefault().unregister(this);
        ActivityCollector.removeActivity(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isForegroud = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isForegroud = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForegroud = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        isForegroud = true;
    }

    //#####初始化View###

    private Dialog dialog;

    private void initDialog() {
        dialog = new Dialog(this,R.style.DialogStyle);
        dialog.setContentView(R.layout.dialog_positive_cancle);
        // With touch-outside and back-key cancelling both off, only dismissDialog or onDestroy
        // closes the dialog.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);


    }

    /**
     * Two-button form that shows its layout and hides the forced single-button one. The listener
     * is called on every click, but the dialog is not dismissed here; the caller must call
     * dismissDialog.
     */
    public void showDialog(String title, String content,
                           String cancelText, String confirmText,
                           final OnDialogClickListener onDialogClickListener){
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.dialog_content)).setText(content);
        ((Button) dialog.findViewById(R.id.dialog_btn_positive)).setText(confirmText);
        ((Button) dialog.findViewById(R.id.dialog_btn_negative)).setText(cancelText);
        // Visibility is set on every call because a previous single-button call may have left this
        // layout hidden.
        dialog.findViewById(R.id.noForce_layout).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.force_layout).setVisibility(View.GONE);
        dialog.findViewById(R.id.dialog_btn_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogClickListener.onConfirm();
            }
        });
        dialog.findViewById(R.id.dialog_btn_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogClickListener.onCancel();
            }
        });
        dialog.show();
    }

    /**
     * Single-button form that hides the two-button layout. The same dialog is reused, so each form
     * shows its own layout again.
     */
    public void showDialog(String title,String content,String confirmText,final OnDialogClickListener onDialogClickListener){
        ((TextView) dialog.findViewById(R.id.dialog_title)).setText(title);
        ((TextView) dialog.findViewById(R.id.dialog_content)).setText(content);
        ((Button) dialog.findViewById(R.id.force_positive)).setText(confirmText);
        dialog.findViewById(R.id.force_layout).setVisibility(View.VISIBLE);
        dialog.findViewById(R.id.noForce_layout).setVisibility(View.GONE);
        // The hidden two-button buttons are also rebound to this listener, so no listener from an
        // earlier call stays attached to them.
        dialog.findViewById(R.id.dialog_btn_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogClickListener.onConfirm();
            }
        });
        // In this form only force_positive is visible, so only onConfirm can be reached by the
        // user.
        dialog.findViewById(R.id.force_positive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogClickListener.onConfirm();
            }
        });
        dialog.findViewById(R.id.dialog_btn_negative).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDialogClickListener.onCancel();
            }
        });
        dialog.show();    }

    /**
     * Only hides the dialog; the instance is kept, so either showDialog form can show it again.
     */
    public void dismissDialog(){
        dialog.dismiss();
    }


    /**
     * 初始化界面
     */
    public abstract void initView(Bundle savedInstanceState);

    /**
     * Toast提示框，短时间
     * @param s
     */
    protected void showToast(String s){
        Toast.makeText(this,s, Toast.LENGTH_SHORT).show();
    }

    /**
     * True after onStart, onResume or onPause, and false only after onStop until the next onStart.
     */
    public boolean isForegroud() {
        return isForegroud;
    }

    /**
     * 对话框的点击事件
     */
    public interface OnDialogClickListener{
        /**
         * Called from the positive buttons of both dialog forms; dismissing is left to the
         * implementer.
         */
        void onConfirm();
        void onCancel();
    }





}
