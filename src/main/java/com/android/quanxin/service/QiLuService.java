package com.android.quanxin.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the app starts by the action com.pellelio.jinanwest.service.QiLuService at start,
 * on each keepalive alarm and on each network change. It only stays started, so that the
 * system keeps the app running.
 */
public class QiLuService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
