/*
 * Holds Android permission names as string constants, nested in a permission class so they read as
 * Manifest.permission.NAME.
 */
package com.syterex.hh.coingeneralize;

public final class Manifest {
    public static final class permission {
        /**
         * 挂载和卸载文件系统的权限
         */
        public static final String MOUNT_UNMOUNT_FILESYSTEMS = "android.permission.MOUNT_UNMOUNT_FILESYSTEMS";
        /**
         * 修改系统设置的权限
         */
        public static final String WRITE_SETTINGS = "android.permission.WRITE_SETTINGS";
    }
}
