package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/**
 * Stand-in for the pull-to-refresh library: makes the default header.
 */
public interface DefaultRefreshHeaderCreator {

    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
