/*
 * Callback a view implements to receive a success message string.
 */
package com.syterex.hh.coingeneralize.iview;

/**
 * 通用接口
 *
 */

public interface ICommon {
    void onSuccess(String msg);
}
