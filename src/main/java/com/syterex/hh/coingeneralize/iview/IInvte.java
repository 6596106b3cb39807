/*
 * Callback that delivers an invitation code, three counts and a copy code together.
 */
package com.syterex.hh.coingeneralize.iview;

public interface IInvte {
    void getInviteSuccess(String invite, int firstCount, int secondCount, int pcCount, String code);
}
