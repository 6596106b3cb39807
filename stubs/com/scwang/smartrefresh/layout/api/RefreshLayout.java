package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for the pull-to-refresh library: the layout handed to the header/footer creators.
 */
public interface RefreshLayout {

    RefreshLayout setPrimaryColorsId(int... primaryColorId);
}
