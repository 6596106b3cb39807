/*
 * Callbacks for a verification-code countdown: seconds remaining, finish, and a failure message.
 */
package com.syterex.hh.coingeneralize.iview;

public interface IGetValidCode {
    void onGetValidProgress(long progress);

    void onGetValidCountDownFinish();

    void onGetValidFaild(String msg);
}
