package com.yanzhenjie.permission;

import java.util.List;

/**
 * Stand-in for the permission library: result of a runtime permission request.
 */
public interface PermissionListener {

    void onSucceed(int requestCode, List<String> grantPermissions);

    void onFailed(int requestCode, List<String> deniedPermissions);
}
