package com.android.quanxin;

import com.android.quanxin.model.Station;
import com.android.quanxin.model.UserAccount;
import com.android.quanxin.setting.CommonSetting;

/**
 * The app started after an earlier run chose station 2 (泰安站) and logged in 13800000000: the
 * settings hold both before MyApplication starts (@Config(application = SavedStationApp.class)).
 */
public class SavedStationApp extends TestApplication {

	@Override
	public void onCreate() {
		CommonSetting setting = new CommonSetting(this, "common_setting");
		setting.setStation(new Station(2));
		UserAccount account = new UserAccount();
		account.mobile = "13800000000";
		account.pwd = "123456";
		setting.setUserAccount(account);
		super.onCreate();
	}
}
