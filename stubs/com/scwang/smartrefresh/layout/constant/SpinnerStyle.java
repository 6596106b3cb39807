package com.scwang.smartrefresh.layout.constant;

/**
 * Stand-in for the pull-to-refresh library: how a header/footer moves with the content.
 */
public enum SpinnerStyle {
    /**
     * Only Translate; the library's enum has more styles, such as Scale.
     */
    Translate
}
