/*
 * Stores the header settings in fields and returns this for chaining; unlike the library's header,
 * which is a view, nothing here is drawn or applied.
 */
package com.scwang.smartrefresh.layout.header;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Stand-in for the pull-to-refresh library: the classic header, holding only its settings.
 */
public class ClassicsHeader implements RefreshHeader {

    private SpinnerStyle spinnerStyle;
    private int titleUnit;
    private float titleSize;
    private int timeUnit;
    private float timeSize;

    public ClassicsHeader(Context context) {
    }

    public ClassicsHeader setSpinnerStyle(SpinnerStyle style) {
        this.spinnerStyle = style;
        return this;
    }

    public ClassicsHeader setTextSizeTitle(int unit, float size) {
        this.titleUnit = unit;
        this.titleSize = size;
        return this;
    }

    public ClassicsHeader setTextSizeTime(int unit, float size) {
        this.timeUnit = unit;
        this.timeSize = size;
        return this;
    }
}
