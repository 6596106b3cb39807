package com.scwang.smartrefresh.layout.footer;

import android.content.Context;

import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

/**
 * Stand-in for the pull-to-refresh library: the classic footer, holding only its settings.
 */
public class ClassicsFooter implements RefreshFooter {

    private SpinnerStyle spinnerStyle;
    private int titleUnit;
    private float titleSize;

    public ClassicsFooter(Context context) {
    }

    public ClassicsFooter setSpinnerStyle(SpinnerStyle style) {
        this.spinnerStyle = style;
        return this;
    }

    /**
     * The size is only stored, while the library's footer applies it to its title text.
     */
    public ClassicsFooter setTextSizeTitle(int unit, float size) {
        this.titleUnit = unit;
        this.titleSize = size;
        return this;
    }
}
