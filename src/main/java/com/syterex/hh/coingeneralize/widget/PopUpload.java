/*
 * Bottom-anchored popup with two configurable text options and a cancel entry. The constructor
 * inflates the layout once and builds the PopupWindow; callers set the option texts and listeners,
 * call showPopupWindow, and dismiss it from a listener or through cancel.
 */
package com.syterex.hh.coingeneralize.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.syterex.hh.coingeneralize.R;

/**
 * 底部弹出的选择框（拍照 / 相册 / 取消）
 */
public class PopUpload {

    private Activity mActivity;
    private PopupWindow popupWindow;
    private TextView tvFirst;
    private TextView tvSecond;

    public PopUpload(Activity activity) {
        mActivity = activity;
        // Inflated with no parent, since the PopupWindow hosts the view itself.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.pop_upload, null);
        tvFirst = (TextView) contentView.findViewById(R.id.tv_first);
        tvSecond = (TextView) contentView.findViewById(R.id.tv_second);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // focusable true lets the back key and outside touches dismiss the popup.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // A background drawable is set so outside touches can dismiss it on older platform levels.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
    }

    public void showPopupWindow() {
        popupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    // The setters may be called after showPopupWindow, so they change the views directly.
    public void setFirst(String text, View.OnClickListener listener) {
        tvFirst.setText(text);
        tvFirst.setOnClickListener(listener);
    }

    public void setSecond(String text, View.OnClickListener listener) {
        tvSecond.setText(text);
        tvSecond.setOnClickListener(listener);
    }

    public void dismiss() {
        // Skipping the call when not showing makes repeated dismiss calls harmless.
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }
}
