package com.scwang.smartrefresh.layout.api;

/**
 * Stand-in for the pull-to-refresh library: marks a refresh header.
 */
public interface RefreshHeader {
}
