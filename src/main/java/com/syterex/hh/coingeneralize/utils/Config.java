/*
 * Lazily created singleton holding the logged-in user in memory, plus static helpers. The user
 * stays null until setUserInfo is called and is not persisted. The server address comes from a
 * system property with a fixed local default.
 */
package com.syterex.hh.coingeneralize.utils;

import android.content.Context;

import com.syterex.hh.coingeneralize.bean.UserInfo;

import java.util.UUID;

/**
 * 全局配置: the logged-in user and the server address.
 */
public class Config {
    private static Config instance;

    private UserInfo userInfo;

    private Config() {
    }

    public static synchronized Config getInstance() {
        if (instance == null) {
            instance = new Config();
        }
        return instance;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Read on every call, so the setting "coin.server_url" can be changed at run time.
     */
    public String getServer_url() {
        return System.getProperty("coin.server_url", "http://localhost:8686/");
    }

    /**
     * Returns a new random UUID on each call; nothing is stored, so two calls differ.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // Falls back to an empty string when versionName is null or the package lookup throws.
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
