/*
 * Modal waiting box built from the app's dialog style and layout; a touch outside it does not
 * dismiss it.
 */
package com.syterex.hh.coingeneralize.widget;

import android.app.Dialog;
import android.content.Context;

import com.syterex.hh.coingeneralize.R;

/**
 * 网络请求时的等待框
 */
public class WaitDialog extends Dialog {

    public WaitDialog(Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.dialog_wait);
        setCanceledOnTouchOutside(false);
    }
}
