/*
 * No-argument callback that is signalled once a login succeeds.
 */
package com.syterex.hh.coingeneralize.iview;

public interface ILoginRegister {
    void onSuccess();
}
