/*
 * Registers a single receiver for package-added and package-removed broadcasts and hands the bare
 * package name to a listener. The caller owns the returned receiver and must unregister it itself.
 * With a null context the receiver is built and returned but never registered.
 */
package com.obraren.sceneadsdk.adcore.web.appOffer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.annotation.Nullable;

public class ReceiverManager {

    /**
     * 注册安装和删除应用的广播
     * @return 返回一个广播接收者, 可根据需要对该广播进行注销
     */
    public static BroadcastReceiver registerPackageAddAndRemoveReceiver(@Nullable Context context, @Nullable OnReceiverListener listener) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            /**
             * Action类型为{@link Intent#ACTION_PACKAGE_REMOVED}或者{@link Intent#ACTION_PACKAGE_ADDED}
             */
            @Override
            public void onReceive(Context context, Intent intent) {
                // intent.getDataString()形如 package:包名
                String packName = intent.getDataString();
                String[] split = null;
                if (packName != null && !packName.isEmpty()) {
                    split = packName.split(":");
                }
                // "package:com.example.app" splits into two parts and gives "com.example.app". Any
                // other shape passes the raw data string on unchanged, and that string may be
                // null.
                if (split != null && split.length == 2) {
                    //切割出来的包名
                    packName = split[1];
                }
                if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) { // 安装

                    if(listener != null) {
                        listener.packageAdd(packName);
                    }

                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {  // 卸载

                    if(listener != null) {
                        listener.packageRemove(packName);
                    }
                }
            }
        };
        IntentFilter mFilter = new IntentFilter();
        //安装
        mFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        //删除
        mFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);

        // Package broadcasts carry a package: URI as their data, so a filter without this scheme
        // would not match them.
        mFilter.addDataScheme("package");
        if(context != null) {
            context.registerReceiver(receiver, mFilter);
        }
        return receiver;
    }

    /**
     * Both methods default to doing nothing, so an implementer overrides only the events it needs.
     */
    public interface OnReceiverListener {
        /**
         * 应用包安装完成
         * @param packName 安装的应用的包名
         */
        default void packageAdd(String packName) {

        }

        /**
         * 应用包删除
         * @param packName  删除的应用的包名
         */
        default void packageRemove(String packName) {

        }
    }
}
