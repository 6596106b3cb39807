/*
 * Callback that delivers a coin list together with a double total.
 */
package com.syterex.hh.coingeneralize.iview;

import com.syterex.hh.coingeneralize.bean.Coin;

import java.util.List;

public interface IMyCoins {
    void getMyCoinSuccess(List<Coin> coinList, double allCount);
}
