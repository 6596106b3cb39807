/*
 * Bound service that downloads an APK and starts its installation. Clients bind, get DownBind, and
 * call installApk through getServer. When the download succeeds, the callback saves the file path,
 * task id and sign to preferences for MonitorSysReceiver. It then starts the install and registers
 * that receiver for package-added broadcasts. onUnbind unregisters the receiver, so it only
 * listens while a client is bound.
 */
package com.syterex.hh.coingeneralize.server;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.Toast;

import com.syterex.hh.coingeneralize.receiver.MonitorSysReceiver;
import com.syterex.hh.coingeneralize.utils.AppStateUtils;
import com.syterex.hh.coingeneralize.utils.SharePreferenceUtil;
import com.syterex.hh.coingeneralize.utils.network.DownloadUtil;

import java.io.File;

public class DownDocServer extends Service {
    private DownBind downBind=new DownBind();
    private MonitorSysReceiver monitorSysReceiver;

    /**
     * Local binder that hands the service object itself to clients in the same process.
     */
    public class DownBind extends Binder {
        public DownDocServer getServer() {
            return DownDocServer.this;
        }
    }

    /**
     * The download runs asynchronously, so the return value says nothing about the outcome.
     * Results arrive through the listener, and later through the receiver. For example, title
     * "game" is saved as dir/game.apk.
     */
    public boolean installApk(String url,String title,String id,int sign,String dir) {
        DownloadUtil.get().download(url, dir, title+".apk", this, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess(final File file) {
                try {
                    // Takes the text after the last dot, so "/x/game.apk" gives "apk". A path with
                    // no dot gives lastIndexOf -1, plus 1 is 0, so the whole path is compared and
                    // rejected.
                    if (file.getAbsolutePath().substring(file.getAbsolutePath().lastIndexOf(".") + 1).equals("apk")) {
                        // These must be stored before installing, because MonitorSysReceiver reads
                        // them when the package broadcast arrives.
                        SharePreferenceUtil.get().set("apk_path",file.getAbsolutePath());
                        SharePreferenceUtil.get().set("id",id);
                        SharePreferenceUtil.get().set("sign",sign);

                        boolean result = AppStateUtils.getAppState().installApp(DownDocServer.this, file.getAbsolutePath());
                        if (result) {
                            IntentFilter intentFilter = new IntentFilter();
                            intentFilter.addAction("android.intent.action.PACKAGE_ADDED");
                            // Package broadcasts carry a package: data URI, and a filter without
                            // this scheme would match none of them.
                            intentFilter.addDataScheme("package");
                            // One receiver serves every install while bound; onUnbind
                            // unregisters it.
                            if (monitorSysReceiver == null) {
                                monitorSysReceiver = new MonitorSysReceiver();
                                // This registration only adds PACKAGE_ADDED, so the replace branch
                                // of the receiver is not reached through it.
                                registerReceiver(monitorSysReceiver, intentFilter);
                            }
                        }
                    }else{
                        Toast.makeText(DownDocServer.this, "当前文件不属于应用安装文件", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("result", e.toString());
                }
            }

            @Override
            public void onDownloading(int progress) {

            }

            @Override
            public void onDownloadFailed(Exception e) {
                Log.e("down_server_error",e.toString());
            }
        });
        return false;
    }


    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return downBind;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (monitorSysReceiver!=null){
            // Unregisters only when installApk has registered a receiver during this binding.
            unregisterReceiver(monitorSysReceiver);
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
