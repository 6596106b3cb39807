package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/**
 * Stand-in for the pull-to-refresh library: makes the default footer.
 */
public interface DefaultRefreshFooterCreator {

    RefreshFooter createRefreshFooter(Context context, RefreshLayout layout);
}
