/*
 * Reacts to connectivity broadcasts by starting QiLuService and, 1500 ms later, recomputing the
 * network type and connection state kept in MyContext.netWorkState. onReceive only posts the
 * shared static networkRunnable on a handler, and the runnable does the work by reading
 * ConnectivityManager. The type prefers Wi-Fi over mobile. The state moves to connected only from
 * a recorded disconnected state, while a missing or unavailable active network, or any exception,
 * marks it unconnected.
 */
package com.android.quanxin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;

import com.android.api.utils.FinLog;
import com.android.quanxin.application.MyContext;
import com.android.quanxin.common.NetworkState;

public class NetWorkChangeReceiver extends BroadcastReceiver {
    public static final String TAG = NetWorkChangeReceiver.class.getSimpleName();

    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        FinLog.d("Network",
                "Network state: NetWorkChangeReceiver >> onReceive . Action == "
                        + intent.getAction());

        // The Handler binds to the thread running onReceive, normally the main thread, so
        // networkRunnable runs there after the 1500 ms delay.
        final Handler handler = new Handler();
        FinLog.d("Network",
                "Network state: NetWorkChangeReceiver >> onReceive "
                        + Thread.currentThread().getName() + " "
                        + Thread.currentThread().getId());
        handler.removeCallbacks(networkRunnable);
        handler.postDelayed(networkRunnable, 1500);
        // 激活服务
        Intent localIntent = new Intent(
                "com.pellelio.jinanwest.service.QiLuService");
        localIntent.setPackage(context.getPackageName());
        // Every connectivity broadcast also starts QiLuService, whatever the new state turns out
        // to be.
        context.startService(localIntent);
    }

    /**
     * Static and shared by all receiver instances; it takes its context from MyContext rather than
     * from the broadcast.
     */
    public static Runnable networkRunnable = new Runnable() {
        @Override
        public void run() {

            // lostFlag is inverted just below, so it ends up true when the stored state reported
            // no connection before this check.
            boolean lostFlag = MyContext.netWorkState.isNetworkConnected();
            try {
                if (lostFlag) {
                    lostFlag = false;
                } else {
                    lostFlag = true;
                }
                MyContext.netWorkState.getNetworkType();
                ConnectivityManager manager = (ConnectivityManager) MyContext
                        .getInstance().getContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);

                NetworkInfo info = manager.getActiveNetworkInfo();
                // getNetworkInfo returns null for a type the device lacks, such as mobile on a
                // Wi-Fi-only tablet; that type then counts as not connected.
                NetworkInfo mobile = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo.State s1 = mobile == null ? null : mobile.getState();
                NetworkInfo.State s2 = manager.getNetworkInfo(
                        ConnectivityManager.TYPE_WIFI).getState();

                // Wi-Fi wins when both are up: Wi-Fi CONNECTED gives NETWORK_TYPE_WIFI even if
                // mobile is CONNECTED too. Mobile alone gives NETWORK_TYPE_GPRS, and neither gives
                // NETWORK_TYPE_NULL.
                if (s2 == NetworkInfo.State.CONNECTED) {
                    FinLog.d("Network",
                            "Network state: NetWorkChangeReceiver >> onReceive . type == NETWORK_TYPE_WIFI");
                    MyContext.netWorkState
                            .setNetworkType(NetworkState.NETWORK_TYPE_WIFI);
                } else if (s1 == NetworkInfo.State.CONNECTED) {
                    FinLog.d("Network",
                            "Network state: NetWorkChangeReceiver >> onReceive . type == NETWORK_TYPE_GPRS");
                    MyContext.netWorkState
                            .setNetworkType(NetworkState.NETWORK_TYPE_GPRS);
                } else {
                    FinLog.d("Network",
                            "Network state: NetWorkChangeReceiver >> onReceive . type == NETWORK_TYPE_NULL");
                    MyContext.netWorkState
                            .setNetworkType(NetworkState.NETWORK_TYPE_NULL);
                }
                // An available active network sets the state to connected only when lostFlag says
                // it was not connected before; if it was already connected, the state is left as
                // it is.
                if (null != info && info.isAvailable()) {
                    if (lostFlag) {
                        FinLog.d("Network",
                                "Network state: NetWorkChangeReceiver >> onReceive . state == NETWORK_STATE_UNCONNECT");
                        MyContext.netWorkState
                                .setNetworkState(NetworkState.NETWORK_STATE_CONNECTED);
                        FinLog.d("Network",
                                "Network state: NetWorkChangeReceiver >> onReceive . state == NETWORK_STATE_CONNECTING");
                    }
                } else {
                    FinLog.d("Network",
                            "Network state: NetWorkChangeReceiver >> onReceive . state == NETWORK_STATE_BAD");
                    MyContext.netWorkState
                            .setNetworkState(NetworkState.NETWORK_STATE_UNCONNECT);
                }
            } catch (Exception e) {
                // Any exception thrown while querying leaves the state as unconnected.
                MyContext.netWorkState
                        .setNetworkState(NetworkState.NETWORK_STATE_UNCONNECT);
                e.printStackTrace();
            }
        }
    };
}
